/*
 * Runs the game loop on its own thread over a full-screen canvas. Key callbacks collect bit flags
 * into pending masks, and each frame latches them into keysPressed (this frame only) and keysHeld
 * (accumulated). The frame then repaints, ticks the active screen, forwards new presses and sleeps
 * out the rest of the configured frame time. Hiding the canvas suspends it: a continue hint is
 * drawn, ticks stop, and any held key or pointer press resumes. stop() ends the loop, after which
 * the image cache is released and the MIDlet is destroyed. The active screen, the masks and the
 * stop flag are static and shared with the rest of the program.
 */
package unnamed;

import com.valroto.home.BaseScreen;
import com.kimjunco.j2me.ConvKeyCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvasHost extends ConvKeyCanvas implements Runnable {
   /**
    * Keys newly pressed since the previous frame, valid for one loop iteration.
    */
   private static int keysPressed;
   /**
    * Bits of keys currently held. Presses add to it and releases remove it at each frame.
    */
   private static int keysHeld;
   /**
    * Written by the key callbacks between frames and consumed, then cleared, at the top of each
    * loop iteration.
    */
   private int pendingPressed = 0;
   private int pendingReleased = 0;
   private static BaseScreen activeScreen;
   private static boolean stopped;
   private MIDlet midlet = null;
   private Image backBuffer = null;
   private boolean bufferReady = false;
   /**
    * hintTicks counts down once per elapsed second in paigw while it is positive; hintTimeMillis
    * holds the time of the last decrement.
    */
   private static int hintTicks;
   private static int frameCounter;
   private static long hintTimeMillis;
   private boolean suspended = false;
   private Graphics bufferGraphics = null;
   private static boolean pressedThisFrame;
   private static boolean releasedThisFrame;
   // each zone: {key, x, y, width, height}
   private int[][] touchZones = null;
   /**
    * Index of the last touch zone hit by a pointer press, or -1 if none.
    */
   private int activeTouchZone = -1;

   static {
      keysPressed = keysHeld = hintTicks = frameCounter = 0;
      pressedThisFrame = false;
      releasedThisFrame = false;
      activeScreen = null;
      stopped = false;
      hintTimeMillis = 0L;
   }

   public GameCanvasHost(MIDlet midlet) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      if (this.hasPointerEvents()) {
         // Five zones of five ints each, laid out as the comment above describes. They are
         // allocated only when pointer input is enabled.
         this.touchZones = new int[5][5];
      }

      // The back buffer is created only when the config enables it and isDoubleBuffered() returns
      // true. It is sized to the configured screen dimensions.
      if (GameConfig.getInstance().isDoubleBufferEnabled() && this.isDoubleBuffered()) {
         this.backBuffer = Image.createImage(GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
         this.bufferGraphics = this.backBuffer.getGraphics();
      }

   }

   public final void run() {
      try {
         while(!stopped) {
            long frameTime = System.currentTimeMillis();
            pressedThisFrame = false;
            releasedThisFrame = false;
            keysPressed = this.pendingPressed;
            // Adds new presses and removes new releases. For example, held 6 with pending pressed
            // 1 and pending released 4 gives (6 | 1) & ~4 = 3.
            keysHeld = (keysHeld | this.pendingPressed) & ~this.pendingReleased;
            // Clearing the pending masks after latching means callbacks arriving during this frame
            // count toward the next one.
            this.pendingPressed = 0;
            this.pendingReleased = 0;
            if (activeScreen != null) {
               this.repaigw();
               this.serviceRepaints();
               // activeScreen is checked again because setActiveScreen is public and static, and
               // the screen may change while the repaint is serviced.
               if (!this.suspended && activeScreen != null) {
                  activeScreen.tick();
               }

               // While suspended, a held key resumes play and setSuspended clears all masks, so
               // that key never reaches the screen.
               if (this.suspended) {
                  if (keysHeld != 0) {
                     this.setSuspended(false);
                  }
               } else if (keysPressed != 0) {
                  activeScreen.onKey(keysPressed);
               }
            }

            // The frame sleeps only when no new input arrived during it; otherwise the loop starts
            // the next frame at once to handle the input.
            if (!(this.pendingPressed != 0 || this.pendingReleased != 0)) {
               // Collection is forced only when the threshold is positive and used heap (total
               // minus free) exceeds it.
               if (GameConfig.getInstance().getGcThreshold() > 0L && (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > GameConfig.getInstance().getGcThreshold())) {
                  System.gc();
               }

               // Sleeps for the rest of the frame budget. With 50 ms per frame, a 30 ms frame
               // sleeps 20 ms, and a 60 ms frame still sleeps 1 ms.
               if ((frameTime = GameConfig.getInstance().getFrameMillis() - (System.currentTimeMillis() - frameTime)) > 0L) {
                  Thread.sleep(frameTime);
               } else {
                  Thread.sleep(1L);
               }
            }
         }

         // Waits half a second after the loop ends before freeing the cache and destroying the
         // MIDlet.
         Thread.sleep(500L);
         ImageUtil.releaseCache();
         this.midlet.notifyDestroyed();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * ORs the key's bit into the pending press mask; unmapped keys map to 0 and change nothing.
    */
   protected final void keyPressgw(int keyCode) {
      keyCode = keyToFlag(keyCode);
      this.pendingPressed |= keyCode;
   }

   /**
    * Repeats set the held bit directly and never count as a new press.
    */
   protected final void keyRepeatgw(int keyCode) {
      keyCode = keyToFlag(keyCode);
      keysHeld |= keyCode;
   }

   protected final void keyReleasgw(int keyCode) {
      keyCode = keyToFlag(keyCode);
      this.pendingReleased |= keyCode;
      if (keysHeld != 0) {
         keysHeld = 0;
      }

   }

   /**
    * Clears to black, sets the configured font, then draws the hint when suspended or else the
    * active screen. With a back buffer, everything goes into the buffer first and is copied in one
    * drawImage call; without one, it is drawn straight to the given Graphics.
    */
   public final void paigw(Graphics graphics) {
      if (this.backBuffer != null) {
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
         this.bufferGraphics.setFont(GameConfig.getInstance().getFont());
         if (this.suspended) {
            this.drawHint(this.bufferGraphics);
         } else if (activeScreen != null) {
            activeScreen.render(this.bufferGraphics);
         }

         if (hintTicks <= 0) {
            graphics.drawImage(this.backBuffer, 0, 0, 0);
            return;
         }

         // Decrements at most once per second, measured from the last decrement.
         if (System.currentTimeMillis() - hintTimeMillis > 1000L) {
            --hintTicks;
            hintTimeMillis = System.currentTimeMillis();
         }

         ImageUtil.prepare(0, 1);
         graphics.drawImage(this.backBuffer, 0, 0, 0);
         return;
      }

      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setFont(GameConfig.getInstance().getFont());
      if (this.suspended) {
         this.drawHint(graphics);
      } else if (activeScreen != null) {
         activeScreen.render(graphics);
      }

      if (hintTicks > 0) {
         if (System.currentTimeMillis() - hintTimeMillis > 1000L) {
            --hintTicks;
            hintTimeMillis = System.currentTimeMillis();
         }

         ImageUtil.prepare(0, 1);
         graphics.translate(0, 0);
         return;
      }

      graphics.translate(0, 0);
   }

   /**
    * Fills the configured screen and centres a continue prompt. The wording depends on whether
    * pointer input is enabled.
    */
   private void drawHint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
      graphics.setColor(16711680);
      graphics.setFont(GameConfig.getInstance().getFont());
      if (this.hasPointerEvents()) {
         graphics.drawString("点击屏幕继续", GameConfig.getInstance().getScreenWidth() >> 1, GameConfig.getInstance().getScreenHeight() >> 1, 17);
      } else {
         graphics.drawString("按任意键继续", GameConfig.getInstance().getScreenWidth() >> 1, GameConfig.getInstance().getScreenHeight() >> 1, 17);
      }
   }

   public static void setActiveScreen(BaseScreen screen) {
      activeScreen = screen;
   }

   /**
    * A pointer release while suspended resumes play.
    */
   protected final void pointerReleasgw(int x, int y) {
      if (this.suspended) {
         this.setSuspended(false);
         return;
      }

      this.hasPointerEvents();
   }

   public static void stop() {
      stopped = true;
   }

   /**
    * A press while suspended only resumes play. Otherwise, zones are scanned from the last to the
    * first, so the highest-index zone wins where zones overlap. Bounds are inclusive: zone {k, 10,
    * 20, 30, 40} covers x 10 to 40 and y 20 to 60.
    */
   protected final void pointerPressgw(int x, int y) {
      if (this.suspended) {
         this.setSuspended(false);
      } else if (this.hasPointerEvents() && this.touchZones != null) {
         for(int zone = this.touchZones.length - 1; zone >= 0; --zone) {
            if (x >= this.touchZones[zone][1] && y >= this.touchZones[zone][2] && x <= this.touchZones[zone][1] + this.touchZones[zone][3] && y <= this.touchZones[zone][2] + this.touchZones[zone][4]) {
               this.activeTouchZone = zone;
               break;
            }
         }

         // Once a zone has been hit, the current frame's key presses are discarded.
         if (this.activeTouchZone != -1) {
            keysPressed = 0;
         }
      }

   }

   // Maps a device key code to the internal key bit flag.
   private static int keyToFlag(int keyCode) {
      // Each result is a single distinct bit, so several keys can combine in one mask. Every
      // number key except 9, plus # and *, also accepts a second numeric code. Fields of KeyCodes
      // are compared in the default branch, and unmatched codes give 0.
      switch(keyCode) {
      case KEY_POUND:
      case 106:
         return 524288;
      case KEY_STAR:
      case 117:
         return 262144;
      case KEY_NUM0:
      case 109:
         return 1;
      case KEY_NUM1:
      case 114:
         return 2;
      case KEY_NUM2:
      case 116:
         return 4;
      case KEY_NUM3:
      case 121:
         return 8;
      case KEY_NUM4:
      case 102:
         return 16;
      case KEY_NUM5:
      case 103:
         return 32;
      case KEY_NUM6:
      case 104:
         return 64;
      case KEY_NUM7:
      case 118:
         return 128;
      case KEY_NUM8:
      case 98:
         return 256;
      case KEY_NUM9:
         return 512;
      default:
         if (keyCode == KeyCodes.up) {
            return 1024;
         } else if (keyCode == KeyCodes.down) {
            return 2048;
         } else if (keyCode == KeyCodes.left) {
            return 4096;
         } else if (keyCode == KeyCodes.right) {
            return 8192;
         } else if (keyCode == KeyCodes.fire) {
            return 16384;
         } else if (keyCode == KeyCodes.softLeft) {
            return 32768;
         } else if (keyCode == KeyCodes.softRight) {
            return 65536;
         } else if (keyCode == KeyCodes.clear) {
            return 1048576;
         } else if (keyCode == KeyCodes.back) {
            return 2097152;
         } else {
            return 0;
         }
      }
   }

   protected final void showNotify() {
      super.showNotify();
   }

   /**
    * Hiding the canvas always suspends the loop.
    */
   protected final void hideNotify() {
      super.hideNotify();
      this.setSuspended(true);
   }

   /**
    * Pointer handling requires both the config's touch flag and device support.
    */
   public final boolean hasPointerEvents() {
      if (GameConfig.getInstance().isTouchEnabled() && super.hasPointerEvents()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * The screen is told of a change only when the state actually flips, with visible set to the
    * opposite of suspended. The key masks are cleared on every call, so no stale press fires after
    * resuming.
    */
   public final void setSuspended(boolean suspended) {
      if (this.suspended != suspended) {
         this.suspended = suspended;
         if (activeScreen != null) {
            activeScreen.onVisibilityChanged(!suspended);
         }
      }

      keysPressed = this.pendingPressed = this.pendingReleased = 0;
      keysHeld = 0;
   }
}
