package com.king.weather.ui.widget.window;

/**
 * One entry of a DropPopMenu: its icon, its id and its title.
 */
public class MenuItem {

    private int iconRes;
    private int id;
    private String title;

    public MenuItem(int iconRes, int id, String title) {
        this.iconRes = iconRes;
        this.id = id;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
