/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.prinono.app;

public abstract class BaseEntity2 {

}
