/*
 * Runs a single shared swarm of ten sprites that drift down the screen. reset fills the list, and
 * each render call draws every sprite, moves it by its velocity and replaces any expired sprite
 * with a new one, so the count stays the same.
 */
package com.valroto.home;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GameConfig;
import unnamed.ImageUtil;

public final class SpriteSwarm {

    private static SpriteSwarm instance = new SpriteSwarm();
    private int kindCounter = 0;
    private int spriteCount = 0;
    /**
     * Created by the first reset call, so render needs reset to have run first.
     */
    private Vector sprites;


    public static SpriteSwarm getInstance() {
        return instance;
    }

    private SpriteSwarm() {
    }

    public final void reset(int intensity) {
        spriteCount = 10;
        if (sprites == null) {
            sprites = new Vector(spriteCount);
        } else {
            sprites.removeAllElements();
        }
        for (int i = 0; i < spriteCount; i++) {
			sprites.addElement(createSprite());
		}
    }

	private Sprite createSprite() {
		if (kindCounter == 100) kindCounter = 0;
		// As the counter rises, kind cycles 1, 2, 3, 0. Because 100 is a multiple of 4, wrapping
		// the counter at 100 keeps that cycle unbroken.
		int kind = (++kindCounter) % 4;
	    return new Sprite(this, kind,
                ImageUtil.randomRange(30, GameConfig.getInstance().getScreenWidth() - 30), 0, ImageUtil.randomRange(-2, 2), ImageUtil.randomRange(2, 5));
	}

    public final void render(Graphics g) {
        int count = sprites.size();
        Sprite s = null;
        for (int i = 0; i < count; i++) {
            s = (Sprite) sprites.elementAt(i);
	        ImageUtil.drawImage(g, ImageUtil.loadImage("/xh/x" + s.kind + ".png"),
                    s.posX, s.posY, Graphics.HCENTER|Graphics.VCENTER);
            s.posX += s.velX;
            s.posY += s.velY;
			// Replace an expired sprite with a fresh one at the end of the list
			if (s.isExpired()) {
                sprites.removeElement(s);
                // Stepping back revisits this index, which now holds the next sprite. The list
                // size is unchanged, so count stays valid and the appended sprite is drawn later
                // in the same pass.
                i--;
                sprites.addElement(createSprite());
			}
        }
    }
}
