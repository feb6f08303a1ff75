/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.ixnetix.allpai.login.bean;

public class LoginBackEvent {
}
