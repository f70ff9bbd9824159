/*
 * Draws a full-screen background image, two layers of rotating star sprites and a translucent tint
 * each frame. loadTextures must be called first; until then draw returns immediately. draw chooses
 * one of two backgrounds, derives a rotation from elapsed time and calls drawStarField, which
 * reseeds the random generator with a fixed value, so star placement and alpha repeat identically
 * every frame and only the rotation changes.
 */
package unnamed;

/**
 * draw a scrolling stars background.
 */
public class ScrollBackground {

    public Sprite backgroundZero = null;
    public Sprite backgroundOne = null;
    public Sprite starsTexture = null;
    public int width = 0;
    public int height = 0;
    /**
     * -1 marks "not started"; it is also reset when the clock reads earlier than the stored start.
     */
    public double startTime = -1.0;
    public float speed = 0.0f;
    public HashRandom random = new HashRandom();
    /**
     * Degrees, starting at 90 and falling by one per second; five seconds after the start it is
     * 85.
     */
    public float rotation = 0.0f;



    public void draw(boolean isSecondRound){

        if (this.backgroundZero == null) return;
        if (this.backgroundOne == null) return;

        GameEngine.instance.resetColor();

        double nowMillis = GameEngine.instance.getTimeMillis();
        if (this.startTime < 0.0 || this.startTime > nowMillis){
            this.startTime = nowMillis;
        }

        this.rotation = 90.0f + (float)((this.startTime - nowMillis) / 1000.0);

        int top = GameEngine.instance.getSafeTop();
        int left = GameEngine.instance.getSafeLeft();
        int bottom = GameEngine.instance.getSafeBottom();
        int right = GameEngine.instance.getSafeRight();
        this.width = GameEngine.instance.getViewWidth();
        this.height = GameEngine.instance.getVisibleHeight();
        if (isSecondRound) {
            // The rectangle starts at the negative safe insets and adds them to the size, so the
            // image also covers the unsafe edges.
            GameEngine.instance.drawSpriteAtPixel(this.backgroundOne, -left, -top, this.width + left + right, this.height + top + bottom);
        }else{
            GameEngine.instance.drawSpriteAtPixel(this.backgroundZero, -left, -top, this.width + left + right, this.height + top + bottom);
        }

        // Stars are anchored at the horizontal centre of the bottom edge.
        this.drawStarField(this.width / 2, this.height);

        GameEngine.instance.setColorBytesRgba(0x23, 0x47, 0x5F, 0x32);

        GameEngine.instance.fillRect(-left, -top, this.width + left + right, this.height + top + bottom);

        GameEngine.instance.resetColor();
    }



    /**
     * Lays a grid of tiles aligned so that (x, y) is a grid corner, starting one tile before the
     * top-left; with x=540 and a 540 tile, startX is 540-2*540=-540. Each tile's alpha is the
     * previous value plus a random step in -0.25..0.25, clamped to 0..1 and mapped into
     * smaller..bigger, so neighbouring tiles are correlated; tiles under 0.01 are skipped. The
     * tile corner is rotated about the tile centre and the star gets its own random spin.
     */
    public void drawStarLayer(float x, float y, float tileSize, float switchChance
            , float rotation, float smaller, float bigger){

        float radians = GameEngine.toRadians(rotation);
        float sin = GameEngine.sinRad(radians);
        float cos = GameEngine.cosRad(radians);

        float rand_id = 0.0f;
        float half_tileSize = tileSize / 2.0f;


        float startX = x - ((float)Math.floor(x / tileSize) + 1.0f) * tileSize;
        float startY = y - ((float)Math.floor(y / tileSize) + 1.0f) * tileSize;

        for (float posX = startX; posX < this.width; posX += tileSize){
            for (float posY = startY; posY < this.height; posY += tileSize){
                rand_id = (this.random.nextBelow(1000) / 1000.0f) - 0.5f;
                rand_id = switchChance + rand_id * 0.5f;
                rand_id = GameEngine.clampFloat(0.0f, rand_id, 1.0f);

                // the value carries over to the next tile
                switchChance = smaller + rand_id * (bigger - smaller);

                if (switchChance < 0.01) continue;

                GameEngine.instance.setAlpha(switchChance);

                // rotate
                float pX = posX + half_tileSize;
                float pY = posY + half_tileSize;
                float diffX = posX - pX;
                float diffY = posY - pY;
                float rX = (diffX * cos) - (diffY * sin);
                float rY = (diffX * sin) + (diffY * cos);
                rX += pX;
                rY += pY;

                float randomFloat = this.random.nextInRange(-1000, 1000) / 10.0f;
                float randomSign = this.random.nextInRange(-10, 10) > 0 ? -1.0f : 1.0f;
                float randomRotation = randomSign * (rotation + randomFloat);

                // draw the star
                GameEngine.instance.drawSpriteScaled(this.starsTexture, rX, rY, tileSize, tileSize, randomRotation);
            }
        }
    }



    /**
     * Reseeding every frame keeps the layout fixed. The first tile size is half the width, 1080
     * giving 540; the second layer uses half that, 270, with an alpha range starting at 0 so more
     * of its stars are skipped.
     */
    public void drawStarField(int posX, int posY){

        this.random.setSeed(19890109);

        float tileSize = (int)((int)(this.width * 4 / 2.0f) / 4.0f);

        this.drawStarLayer(posX, posY, tileSize, 0.390625f, this.rotation, 0.1f, 0.5f);
        tileSize = (int)(tileSize / 2.0f);
        this.drawStarLayer(posX, posY, tileSize, 0.390625f, this.rotation, 0.0f, 0.75f);
    }



    public void loadTextures(){

        this.backgroundOne = GameEngine.instance.getImage("background_1");
        this.backgroundZero = GameEngine.instance.getImage("background_0");
        this.starsTexture = GameEngine.instance.getImage("stars");
    }

}
