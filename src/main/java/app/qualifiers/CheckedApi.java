package app.qualifiers;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Marker interface carrying the check-return-value and non-null parameter defaults.
 */
@CheckReturnValue
@ParametersAreNonnullByDefault
public interface CheckedApi {}
