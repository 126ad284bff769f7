/*
 * Holds one falling sprite's position, velocity and image kind. Each isExpired call ages it by one
 * step and reports expiry once its age exceeds 40 plus 3 per kind, or once it passes a 20-pixel
 * margin around the screen.
 */
package com.valroto.home;

import unnamed.GameConfig;

final class Sprite {

    int posX = 0;
    int posY = 0;
    int kind = 0;
    int velX = 0;
    int velY = 0;
    private int age = 0;

    Sprite(SpriteSwarm spriteSwarm, int kind, int startX, int startY, int velX, int velY) {
        posX = startX;
        posY = 0;
	    this.kind = kind;
        this.velX = velX;
        this.velY = velY;
    }
    final boolean isExpired() {
        age++;
        return (age > 40 + kind * 3 || posX < -20 || posX > GameConfig.getInstance().getScreenWidth() + 20 || posY > GameConfig.getInstance().getScreenHeight() + 20);
    }

}
