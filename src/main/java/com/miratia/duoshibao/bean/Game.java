/*
 * A game's id, name and cover image; only name and cover have getters.
 */
package com.miratia.duoshibao.bean;

public class Game {
	public String game_id;
	public String game_name;
	public String game_face;

	public String getGame_name() {
		return game_name;
	}

	public String getGame_face() {
		return game_face;
	}
}
