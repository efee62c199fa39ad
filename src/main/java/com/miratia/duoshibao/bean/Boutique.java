package com.miratia.duoshibao.bean;

/**
 * The same goods summary as Collectgoods (goods_id, goods_name, goods_face, goods_price_true,
 * goods_price_vip), as the home and mall recommendations send it.
 */
public class Boutique extends Collectgoods {
}
