/*
 * Stand-in for an obfuscated support annotation (android.support.annotation.g0) the code puts on
 * methods and parameters; it has no meaning at run time.
 */
package android.support.annotation;

public @interface g0 {
}
