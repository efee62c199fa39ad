package com.miratia.duoshibao.bean;

/**
 * The same goods summary as Collectgoods (goods_id, goods_name, goods_face, goods_price_true,
 * goods_price_vip), as the search sends it.
 */
public class SeekGoods extends Collectgoods {
}
