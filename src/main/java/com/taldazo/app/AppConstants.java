/*
 * Declares a final class with no fields or methods.
 */
package com.taldazo.app;

public final class AppConstants {
}
