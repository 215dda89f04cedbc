/*
 * Computes screen rectangles for a fixed 448×288 shop window anchored at a given top-left corner:
 * a two-column card grid with buy buttons, a category list, a close button and a scrollbar track.
 * Each getter builds a fresh Rect from the anchor, and scrolled items subtract the current scroll
 * offset. The static helpers turn content size into a maximum scroll, a thumb size and position,
 * and a scroll value from a mouse drag. Hit tests and drawing can therefore share the same
 * numbers.
 */
package com.brarato.yggdrasilremake.client.zenkai.gui;

/** Fixed-size shop geometry, kept apart from drawing so scrolling and hit regions stay exact. */
public final class ShopLayout {
    public static final int WIDTH = 448;
    public static final int HEIGHT = 288;
    public static final int CARD_HEIGHT = 94;
    public static final int GAP = 8;
    /**
     * Distance between the tops of consecutive card rows: one card plus the gap below it.
     */
    private static final int CARD_STRIDE = CARD_HEIGHT + GAP;
    private final int x, y;

    public ShopLayout(int x, int y) { this.x = x; this.y = y; }

    public record Rect(int x, int y, int w, int h) {
        /**
         * Only negative sizes are rejected, so zero-size rectangles, such as those produced by
         * intersection, are allowed.
         */
        public Rect { if (w < 0 || h < 0) throw new IllegalArgumentException("Negative rectangle dimensions"); }
        public int right(){return x+w;} public int bottom(){return y+h;} public int cx(){return x+w/2;}
        /**
         * Right and bottom edges are excluded, so two touching rectangles never both contain the
         * shared edge, and a zero-size one contains nothing.
         */
        public boolean contains(double px,double py){return px>=x&&px<right()&&py>=y&&py<bottom();}
        public Rect intersection(Rect other){ int left=Math.max(x,other.x), top=Math.max(y,other.y);
            // For (0,0,10,10) and (20,0,5,5), left is 20 and the width is max(0,10-20)=0, so
            // disjoint rectangles yield an empty Rect instead of throwing.
            return new Rect(left,top,Math.max(0,Math.min(right(),other.right())-left),Math.max(0,Math.min(bottom(),other.bottom())-top)); }
    }

    public Rect grid(){ return new Rect(x+116,y+66,WIDTH-132,200); }
    public Rect categories(){ return new Rect(x+14,y+66,89,160); }
    public Rect category(int index,int scroll){ Rect v=categories(); return new Rect(v.x(),v.y()+index*32-scroll,v.w(),26); }
    /**
     * The card width leaves 9 pixels on the right, clear of the 5-pixel track: (316-9-8)/2 is 149,
     * and two cards plus the gap span 306.
     */
    public Rect card(int index,int scroll){ Rect viewport=grid(); int width=(viewport.w()-9-GAP)/2;
        // For index 3, the column is 1 (x + 157) and the row is 1 (y + 102 - scroll).
        return new Rect(viewport.x()+(index%2)*(width+GAP),viewport.y()+(index/2)*CARD_STRIDE-scroll,width,CARD_HEIGHT); }
    public Rect buy(int index,int scroll){ Rect cardRect=card(index,scroll); return new Rect(cardRect.x()+8,cardRect.y()+70,cardRect.w()-16,18); }
    /**
     * Clipping to the grid keeps a partly scrolled-out button clickable only where it is shown.
     */
    public Rect visibleBuy(int index,int scroll){ return buy(index,scroll).intersection(grid()); }
    public Rect close(){ return new Rect(x+WIDTH-31,y+26,18,18); }
    public Rect track(){ Rect g=grid(); return new Rect(g.right()-5,g.y(),5,g.h()); }
    /**
     * With 5 items there are 3 rows, so content is 3·102-8=298 and the maximum scroll is 98; zero
     * or negative items give 0.
     */
    public int maxScroll(int items){ int rows=(Math.max(0,items)+1)/2, content=rows*CARD_STRIDE-GAP; return Math.max(0,content-grid().h()); }
    /**
     * Six categories give 6·32-6=186 of content, so the maximum scroll is 26 over the 160-pixel
     * list.
     */
    public int categoryMaxScroll(int count){ int content=Math.max(0,count)*32-6; return Math.max(0,content-categories().h()); }
    public static int clampScroll(int scroll,int maximum){ return Math.max(0,Math.min(scroll,Math.max(0,maximum))); }
    /**
     * The thumb covers viewport/content of the track, with a minimum of 14; long math avoids
     * overflow. For a viewport of 200 and a maximum of 98, 40000/298 gives 134.
     */
    public static int thumbHeight(int viewportHeight,int maximum){ if(viewportHeight<=0)return 0; int content=viewportHeight+Math.max(0,maximum); return Math.min(viewportHeight,Math.max(14,(int)((long)viewportHeight*viewportHeight/content))); }
    /**
     * For a thumb of 134, travel is 66, so scroll 49 of 98 places the thumb 33 down.
     */
    public static int thumbTop(int trackY,int viewportHeight,int thumb,int scroll,int maximum){ if(maximum<=0)return trackY; int travel=Math.max(0,viewportHeight-thumb); return trackY+(int)(((long)travel*clampScroll(scroll,maximum))/maximum); }
    /**
     * Inverse of thumbTop, with the thumb centred on the pointer and the fraction clamped to 0–1;
     * it returns 0 when the thumb cannot move.
     */
    public static int scrollAt(double mouseY,int trackY,int viewportHeight,int thumb,int maximum){ int travel=Math.max(0,viewportHeight-thumb); if(travel==0||maximum<=0)return 0; double adjusted=mouseY-trackY-thumb/2.0; double fraction=adjusted/travel; return clampScroll((int)Math.round(Math.max(0,Math.min(1,fraction))*maximum),maximum); }
}
