/*
 * A spec group of a goods: its type name and its options, each a Menu with a display name and a
 * child id, read and written through getters and setters.
 */
package com.miratia.duoshibao.bean;

import java.util.List;

/**
 * One spec group of a goods (its title and options). Menu.childId holds the option's child_id.
 */
public class Goods_guige {
	private String typename;
	private List<Menu> menu;

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public List<Menu> getMenu() {
		return menu;
	}

	public void setMenu(List<Menu> menu) {
		this.menu = menu;
	}

	/**
	 * Menu is an inner, non-static class, so creating one needs a Goods_guige instance, as
	 * group.new Menu().
	 */
	public class Menu {
		private String menuname;
		private String childId;

		public String getMenuname() {
			return menuname;
		}

		public void setMenuname(String menuname) {
			this.menuname = menuname;
		}

		public String getChildId() {
			return childId;
		}

		public void setChildId(String childId) {
			this.childId = childId;
		}
	}
}
