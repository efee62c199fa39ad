/*
 * Holds a top category's name and id and its sections as CategoryItem, each with a type name and
 * its entries as Menu, which carry an id, image URL and name, all read and written through getters
 * and setters.
 */
package com.miratia.duoshibao.bean;

import java.util.List;

/**
 * A top category with its sections (CategoryItem), each holding the entries (Menu) shown in its grid.
 */
public class CategoryMenu {
	private String category;
	private String id;
	private List<CategoryItem> categoryitem;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<CategoryItem> getCategoryitem() {
		return categoryitem;
	}

	public void setCategoryitem(List<CategoryItem> categoryitem) {
		this.categoryitem = categoryitem;
	}

	/**
	 * CategoryItem and Menu are inner, non-static classes, so each instance is tied to an
	 * enclosing instance, and code outside must create one as outer.new CategoryItem() or item.new
	 * Menu().
	 */
	public class CategoryItem {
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

		public class Menu {
			private String menuId;
			private String imgurl;
			private String menuname;

			public String getMenuId() {
				return menuId;
			}

			public void setMenuId(String menuId) {
				this.menuId = menuId;
			}

			public String getImgurl() {
				return imgurl;
			}

			public void setImgurl(String imgurl) {
				this.imgurl = imgurl;
			}

			public String getMenuname() {
				return menuname;
			}

			public void setMenuname(String menuname) {
				this.menuname = menuname;
			}
		}
	}
}
