package com.miratia.duoshibao.bean;

/**
 * Only named as a type argument by UsermsgActivity; it holds nothing.
 */
public class Usermsg {
}
