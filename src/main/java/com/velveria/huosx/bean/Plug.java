/*
 * Declares an empty class with no fields or methods.
 */
package com.velveria.huosx.bean;

public class Plug {
}
