/*
 * Marks fields for Injection to fill by name; runtime retention lets reflection see it.
 */
package com.ixvotec.carbrother.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectByName {
}
