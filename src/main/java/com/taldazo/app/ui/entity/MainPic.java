package com.taldazo.app.ui.entity;

/**
 * A picture of the main screen's list (MainImageEntity); no line reads its fields yet.
 */
public class MainPic {
}
