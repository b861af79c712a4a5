/*
 * Holds integer resource ids as public compile-time constants, grouped by kind into nested holder
 * classes, plus a Styleable class that pairs int arrays of attribute ids with index constants into
 * those arrays. No logic runs here, and callers read the fields directly. A Styleable array and
 * its index constants must change together, because each index names the position of one id inside
 * its array.
 */
package app.config;

/** Resource ids, each named after its hexadecimal value. */
public final class AppResources{
	/**
	 * The private constructor stops the holder from being instantiated, and every nested class
	 * repeats this with its own private constructor, so all access goes through static fields.
	 */
	private AppResources(){}
	/**
	 * Every value here has 0x7f04 in its upper 16 bits, and the field suffix is the value in hex,
	 * e.g. attr7f040024 is 0x7f040024 = 2130968612. Because these are static final int literals,
	 * javac inlines them into the code that reads them, so changing a value means recompiling
	 * every user.
	 */
	public static final class Attr{
		public static final int attr7f040024=2130968612;
		public static final int attr7f040026=2130968614;
		public static final int attr7f040032=2130968626;
		public static final int attr7f040035=2130968629;
		public static final int attr7f0400bc=2130968764;
		public static final int attr7f040171=2130968945;
		public static final int attr7f040172=2130968946;
		public static final int attr7f040189=2130968969;
		public static final int attr7f04018b=2130968971;
		public static final int attr7f04018c=2130968972;
		public static final int attr7f04018d=2130968973;
		public static final int attr7f04018e=2130968974;
		public static final int attr7f04018f=2130968975;
		public static final int attr7f040190=2130968976;
		public static final int attr7f040191=2130968977;
		public static final int attr7f040192=2130968978;
		public static final int attr7f040193=2130968979;
		public static final int attr7f040194=2130968980;
		public static final int attr7f040295=2130969237;
		public static final int attr7f0402d7=2130969303;
		public static final int attr7f0402e7=2130969319;
		public static final int attr7f0402ec=2130969324;
		public static final int attr7f040303=2130969347;
		public static final int attr7f040304=2130969348;
		public static final int attr7f04030f=2130969359;
		/**
		 * attr7f040325 through attr7f040328 belong to two Styleable groups, styleable7f0400bc and
		 * styleable7f0402d7, and sit at different indices in each.
		 */
		public static final int attr7f040325=2130969381;
		public static final int attr7f040326=2130969382;
		public static final int attr7f040327=2130969383;
		public static final int attr7f040328=2130969384;
		public static final int attr7f0403ca=2130969546;
		private Attr(){}
	}
	/**
	 * Ids here are not consecutive (7f060024 jumps to 7f06013a), so code must not derive one id
	 * from another by adding an offset.
	 */
	public static final class Bool{
		public static final int bool7f060023=2131099683;
		public static final int bool7f060024=2131099684;
		public static final int bool7f06013a=2131099962;
		public static final int bool7f06013b=2131099963;
		public static final int bool7f060152=2131099986;
		public static final int bool7f060154=2131099988;
		private Bool(){}
	}
	public static final class Dimen{
		public static final int dimen7f07005c=2131165276;
		public static final int dimen7f07005d=2131165277;
		public static final int dimen7f07005e=2131165278;
		public static final int dimen7f07005f=2131165279;
		public static final int dimen7f070060=2131165280;
		public static final int dimen7f070061=2131165281;
		public static final int dimen7f070062=2131165282;
		/**
		 * dimen7f070196 through dimen7f0701a4 form an unbroken run of 15 ids, while the first
		 * seven, 7f07005c to 7f070062, form a separate run.
		 */
		public static final int dimen7f070196=2131165590;
		public static final int dimen7f070197=2131165591;
		public static final int dimen7f070198=2131165592;
		public static final int dimen7f070199=2131165593;
		public static final int dimen7f07019a=2131165594;
		public static final int dimen7f07019b=2131165595;
		public static final int dimen7f07019c=2131165596;
		public static final int dimen7f07019d=2131165597;
		public static final int dimen7f07019e=2131165598;
		public static final int dimen7f07019f=2131165599;
		public static final int dimen7f0701a0=2131165600;
		public static final int dimen7f0701a1=2131165601;
		public static final int dimen7f0701a2=2131165602;
		public static final int dimen7f0701a3=2131165603;
		public static final int dimen7f0701a4=2131165604;
		private Dimen(){}
	}
	/**
	 * These are twelve consecutive ids, from 0x7f080106 = 2131230982 up to 0x7f080111 =
	 * 2131230993, and the decimal values step by one exactly as the hex suffixes do.
	 */
	public static final class Drawable{
		public static final int drawable7f080106=2131230982;
		public static final int drawable7f080107=2131230983;
		public static final int drawable7f080108=2131230984;
		public static final int drawable7f080109=2131230985;
		public static final int drawable7f08010a=2131230986;
		public static final int drawable7f08010b=2131230987;
		public static final int drawable7f08010c=2131230988;
		public static final int drawable7f08010d=2131230989;
		public static final int drawable7f08010e=2131230990;
		public static final int drawable7f08010f=2131230991;
		public static final int drawable7f080110=2131230992;
		public static final int drawable7f080111=2131230993;
		private Drawable(){}
	}
	/**
	 * Ids 7f09000f to 7f09002f run unbroken (33 ids), but the later ids have gaps, e.g. 7f09002f
	 * is followed by 7f090038 and then 7f09003a.
	 */
	public static final class Id{
		public static final int id7f09000f=2131296271;
		public static final int id7f090010=2131296272;
		public static final int id7f090011=2131296273;
		public static final int id7f090012=2131296274;
		public static final int id7f090013=2131296275;
		public static final int id7f090014=2131296276;
		public static final int id7f090015=2131296277;
		public static final int id7f090016=2131296278;
		public static final int id7f090017=2131296279;
		public static final int id7f090018=2131296280;
		public static final int id7f090019=2131296281;
		public static final int id7f09001a=2131296282;
		public static final int id7f09001b=2131296283;
		public static final int id7f09001c=2131296284;
		public static final int id7f09001d=2131296285;
		public static final int id7f09001e=2131296286;
		public static final int id7f09001f=2131296287;
		public static final int id7f090020=2131296288;
		public static final int id7f090021=2131296289;
		public static final int id7f090022=2131296290;
		public static final int id7f090023=2131296291;
		public static final int id7f090024=2131296292;
		public static final int id7f090025=2131296293;
		public static final int id7f090026=2131296294;
		public static final int id7f090027=2131296295;
		public static final int id7f090028=2131296296;
		public static final int id7f090029=2131296297;
		public static final int id7f09002a=2131296298;
		public static final int id7f09002b=2131296299;
		public static final int id7f09002c=2131296300;
		public static final int id7f09002d=2131296301;
		public static final int id7f09002e=2131296302;
		public static final int id7f09002f=2131296303;
		public static final int id7f090038=2131296312;
		public static final int id7f09003a=2131296314;
		public static final int id7f09003b=2131296315;
		public static final int id7f090043=2131296323;
		public static final int id7f090044=2131296324;
		public static final int id7f09004f=2131296335;
		public static final int id7f090054=2131296340;
		public static final int id7f09007d=2131296381;
		public static final int id7f0900ac=2131296428;
		public static final int id7f0900e1=2131296481;
		public static final int id7f09010d=2131296525;
		public static final int id7f090122=2131296546;
		public static final int id7f090123=2131296547;
		public static final int id7f090134=2131296564;
		public static final int id7f090137=2131296567;
		public static final int id7f090155=2131296597;
		public static final int id7f090156=2131296598;
		public static final int id7f090163=2131296611;
		public static final int id7f090165=2131296613;
		public static final int id7f0901b5=2131296693;
		public static final int id7f0901b7=2131296695;
		public static final int id7f0901b8=2131296696;
		public static final int id7f0901b9=2131296697;
		public static final int id7f0901f1=2131296753;
		public static final int id7f0901f2=2131296754;
		public static final int id7f0901ff=2131296767;
		public static final int id7f090249=2131296841;
		public static final int id7f09024a=2131296842;
		public static final int id7f09024b=2131296843;
		public static final int id7f09024c=2131296844;
		public static final int id7f09024d=2131296845;
		public static final int id7f09024e=2131296846;
		public static final int id7f09024f=2131296847;
		public static final int id7f090250=2131296848;
		public static final int id7f090251=2131296849;
		public static final int id7f090252=2131296850;
		public static final int id7f090253=2131296851;
		public static final int id7f090254=2131296852;
		public static final int id7f090255=2131296853;
		public static final int id7f09025a=2131296858;
		public static final int id7f09025b=2131296859;
		public static final int id7f09026e=2131296878;
		public static final int id7f090270=2131296880;
		private Id(){}
	}
	/**
	 * Inside AppResources the simple name Integer resolves to this nested class, so any code added
	 * here that means java.lang.Integer has to spell out the full name.
	 */
	public static final class Integer{
		public static final int integer7f0a001b=2131361819;
		private Integer(){}
	}
	public static final class Layout{
		public static final int layout7f0c0023=2131492899;
		public static final int layout7f0c008d=2131493005;
		public static final int layout7f0c008e=2131493006;
		public static final int layout7f0c008f=2131493007;
		public static final int layout7f0c0090=2131493008;
		public static final int layout7f0c0091=2131493009;
		public static final int layout7f0c0092=2131493010;
		private Layout(){}
	}
	public static final class Plurals{
		public static final int plurals7f110125=2131820837;
		private Plurals(){}
	}
	public static final class StringRes{
		public static final int string7f120187=2131886471;
		public static final int string7f120188=2131886472;
		public static final int string7f120189=2131886473;
		public static final int string7f12018a=2131886474;
		public static final int string7f12018b=2131886475;
		public static final int string7f120275=2131886709;
		public static final int string7f120276=2131886710;
		private StringRes(){}
	}
	/** Attribute groups, each named after its first app attribute (or its first attribute), with the index of each member. */
	public static final class Styleable{
		/**
		 * Each int[] lists attribute id values in ascending order, and each following styleableX_Y
		 * constant is the index of id Y in array X. Here 2130968614 (0x7f040026) sits at position
		 * 1, so styleable7f040024_7f040026 is 1.
		 */
		public static final int[] styleable7f040024={2130968612,2130968614};
		public static final int styleable7f040024_7f040024=0;
		public static final int styleable7f040024_7f040026=1;
		/**
		 * In a single-member group the array has length 1 and its one index constant is 0.
		 */
		public static final int[] styleable7f040035={2130968629};
		public static final int styleable7f040035_7f040035=0;
		public static final int[] styleable7f0402ec={2130969324,2130969359};
		public static final int styleable7f0402ec_7f0402ec=0;
		public static final int styleable7f0402ec_7f04030f=1;
		/**
		 * attr7f040032 sits at index 3, after three values that have no Attr field. The last
		 * value, 2130969062 (suffix 7f0401e6), has no Attr field either. 16843173 at index 0 also
		 * opens styleable010101a5.
		 */
		public static final int[] styleable7f040032={16843173,16843551,16844359,2130968626,2130969062};
		public static final int styleable7f040032_010101a5=0;
		public static final int styleable7f040032_0101031f=1;
		public static final int styleable7f040032_01010647=2;
		public static final int styleable7f040032_7f040032=3;
		public static final int styleable7f040032_7f0401e6=4;
		/**
		 * The group holds seven consecutive Attr ids from 7f04018b to 7f040191, so here each index
		 * equals the hex suffix minus 0x18b, e.g. 7f04018f gives 4.
		 */
		public static final int[] styleable7f04018b={2130968971,2130968972,2130968973,2130968974,2130968975,2130968976,2130968977};
		public static final int styleable7f04018b_7f04018b=0;
		public static final int styleable7f04018b_7f04018c=1;
		public static final int styleable7f04018b_7f04018d=2;
		public static final int styleable7f04018b_7f04018e=3;
		public static final int styleable7f04018b_7f04018f=4;
		public static final int styleable7f04018b_7f040190=5;
		public static final int styleable7f04018b_7f040191=6;
		/**
		 * Element 0 is 16844082, not an Attr value, while 2130968969 (attr7f040189) sits at index
		 * 5. attr7f040192 to attr7f040194 follow at 6 to 8, and attr7f0403ca closes the array at
		 * 9.
		 */
		public static final int[] styleable7f040189={16844082,16844083,16844095,16844143,16844144,2130968969,2130968978,2130968979,2130968980,2130969546};
		public static final int styleable7f040189_01010532=0;
		public static final int styleable7f040189_01010533=1;
		public static final int styleable7f040189_0101053f=2;
		public static final int styleable7f040189_0101056f=3;
		public static final int styleable7f040189_01010570=4;
		public static final int styleable7f040189_7f040189=5;
		public static final int styleable7f040189_7f040192=6;
		public static final int styleable7f040189_7f040193=7;
		public static final int styleable7f040189_7f040194=8;
		public static final int styleable7f040189_7f0403ca=9;
		/**
		 * This group holds no Attr value, and its name is its first element, 16843165, written in
		 * hex. Its twelve indices run 0 to 11 in array order.
		 */
		public static final int[] styleable0101019d={16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051};
		public static final int styleable0101019d_0101019d=0;
		public static final int styleable0101019d_0101019e=1;
		public static final int styleable0101019d_010101a1=2;
		public static final int styleable0101019d_010101a2=3;
		public static final int styleable0101019d_010101a3=4;
		public static final int styleable0101019d_010101a4=5;
		public static final int styleable0101019d_01010201=6;
		public static final int styleable0101019d_0101020b=7;
		public static final int styleable0101019d_01010510=8;
		public static final int styleable0101019d_01010511=9;
		public static final int styleable0101019d_01010512=10;
		public static final int styleable0101019d_01010513=11;
		/**
		 * 16843173 has index 0 here and also index 0 in styleable7f040032. Index constants belong
		 * to their own group, so use each group's own constant even where the numbers agree.
		 */
		public static final int[] styleable010101a5={16843173,16844052};
		public static final int styleable010101a5_010101a5=0;
		public static final int styleable010101a5_01010514=1;
		/**
		 * attr7f0402e7 sits at 0, then attr7f040303 and attr7f040304 at 1 and 2. The index follows
		 * array position, not the distance between id values.
		 */
		public static final int[] styleable7f0402e7={2130969319,2130969347,2130969348};
		public static final int styleable7f0402e7_7f0402e7=0;
		public static final int styleable7f0402e7_7f040303=1;
		public static final int styleable7f0402e7_7f040304=2;
		/**
		 * This group shares its last four ids with styleable7f0402d7, but here they sit at indices
		 * 3 to 6 because three other ids come first. Reading styleable7f0402d7 with these indices
		 * would land two slots too far.
		 */
		public static final int[] styleable7f0400bc={2130968764,2130968945,2130968946,2130969381,2130969382,2130969383,2130969384};
		public static final int styleable7f0400bc_7f0400bc=0;
		public static final int styleable7f0400bc_7f040171=1;
		public static final int styleable7f0400bc_7f040172=2;
		public static final int styleable7f0400bc_7f040325=3;
		public static final int styleable7f0400bc_7f040326=4;
		public static final int styleable7f0400bc_7f040327=5;
		public static final int styleable7f0400bc_7f040328=6;
		/**
		 * The same four shared ids as in styleable7f0400bc sit here at indices 1 to 4, after
		 * 2130969303 (attr7f0402d7) at 0.
		 */
		public static final int[] styleable7f0402d7={2130969303,2130969381,2130969382,2130969383,2130969384};
		public static final int styleable7f0402d7_7f0402d7=0;
		public static final int styleable7f0402d7_7f040325=1;
		public static final int styleable7f0402d7_7f040326=2;
		public static final int styleable7f0402d7_7f040327=3;
		public static final int styleable7f0402d7_7f040328=4;
		private Styleable(){}
	}
}
