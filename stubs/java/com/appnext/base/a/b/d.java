package com.appnext.base.a.b;

/**
 * Stand-in for the Appnext SDK's base record class, which c extends; c uses nothing of it.
 */
public class d {
}
