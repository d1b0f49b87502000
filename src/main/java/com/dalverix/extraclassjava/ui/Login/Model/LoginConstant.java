package com.dalverix.extraclassjava.ui.Login.Model;

/**
 * Only used as a type argument; no member is read.
 */
public class LoginConstant {
}
