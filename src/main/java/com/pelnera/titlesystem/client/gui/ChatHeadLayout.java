/*
 * Converts GUI-space chat positions into the chat's scaled coordinates, so heads line up with chat
 * rows.
 */
package com.pelnera.titlesystem.client.gui;

final class ChatHeadLayout {
    private ChatHeadLayout() {
    }

    static float eventOffsetY(int eventY, int guiHeight, double scale) {
        return (float) (eventY - guiHeight + 40) / (float) scale;
    }

    static int lineY(int guiHeight, double scale, double lineSpacing, int chatLineIndex) {
        int firstLineBottom = (int) Math.floor((float) (guiHeight - 40) / (float) scale);
        int visualLineHeight = (int) (9.0D * (lineSpacing + 1.0D));
        // With line spacing 0, each row is 9 units tall and the head sits 8 units above the row's
        // bottom. At guiHeight 240 and scale 1, row 0 gets y = 200 - 8 = 192.
        int headRaise = (int) Math.round(8.0D * (lineSpacing + 1.0D) - 4.0D * lineSpacing);
        return firstLineBottom - chatLineIndex * visualLineHeight - headRaise;
    }
}
