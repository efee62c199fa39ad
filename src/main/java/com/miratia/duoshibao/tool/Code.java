package com.miratia.duoshibao.tool;

/**
 * Only named as a field type by the login screens; it holds nothing.
 */
public class Code {
}
