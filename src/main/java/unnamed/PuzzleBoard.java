/*
 * Holds one block-sliding puzzle level and runs its touch play, drawing and progress. loadLevel
 * parses a line from the per-difficulty level text into integer cell keys: target cells, movable
 * piece cells per color, and fixed goal cells per color that lie on targets. Each frame, update
 * recomputes the playable bounds from the layout and draws. handleInput turns touches into piece
 * pickup (selectPiece), snapping moves (dragPiece, canPlace, isBlocked) and, on release, a win
 * check (completeLevel). Best progress per difficulty is kept in bestLevels and saved through
 * GameEngine, and layoutBoard must have run with a nonzero view size before update or handleInput
 * divide by cellSize.
 */
package unnamed;

import com.bririmex.blocks.App;

import java.util.ArrayList;

public class PuzzleBoard
{
    public App app;
    public HintAnimation solveAnimation = new HintAnimation();
    /**
     * Grid size of the current level, read from the first two fields of its level line; columns
     * also decodes the cell indices in indexToKey.
     */
    public int columns;
    public int rows;
    public final int colorCount = 9;
    /**
     * Keys (see toKey) of the cells that must all be covered by piece cells for the level to count
     * as solved.
     */
    public IntList<Integer> targetCells;
    /**
     * Movable cells per color, indexed by piece group in level order; dragPiece rewrites the keys
     * of the held color in place.
     */
    public PuzzleBoard.ValueSet[] pieceCells;
    /**
     * Cells of each group that the level line places on a target; they are never moved and are
     * only drawn as the hint for hintColor.
     */
    public PuzzleBoard.ValueSet[] goalCells;
    public int viewWidth;
    public int viewHeight;
    /**
     * Pixel positions of the held piece's cells at pickup, filled by selectPiece and cleared on
     * release.
     */
    public ArrayList<Point> heldCellPositions;
    /**
     * Last finger pixel position; an x of -1 means no touch is in progress, so the next touch
     * records a new touchStart.
     */
    public Point lastTouch;
    public Point touchStart;
    public int levelNumber;
    public int difficulty;
    public PuzzleBoard.LevelFile[] levelFiles;
    public Integer[] bestLevels;
    public AchievementReporter achievementReporter;
    /**
     * Cell range where pieces may sit, rebuilt in update: left and top are the lowest allowed
     * column and row, while width and height are used as exclusive upper limits, not sizes.
     */
    public Rect bounds;
    public int originX;
    public int originY;
    public int cellSize;
    /**
     * Color and cell index of the held piece, both -1 when none is held; code checks both before
     * using them.
     */
    public int activeColor;
    public int activeIndex;
    /**
     * Color whose goal cells render highlights, or -1 when every target is covered.
     */
    public int hintColor;
    public int panelHeight;
    public int buttonY;
    public float scale;
    public Sprite whiteSprite;
    /**
     * Hint counter: 3 after loadLevel, ticked down to 0, or 1000 for unlimited hints.
     */
    public int countdown;
    /**
     * Set by completeLevel and cleared when the solve animation ends or a level loads; while true,
     * input is swallowed and pieces are not drawn.
     */
    public boolean solved;
    public Sprite[] colorSprites;

    /**
     * Builds empty per-color sets and three level-file slots, loads the nine color sprites and the
     * white hint sprite from GameEngine.instance, then reads all level files and saved progress,
     * so GameEngine.instance must exist first.
     */
    public PuzzleBoard(App app)
    {
        targetCells = new IntList<>(Integer.class);
        viewWidth = 0;
        viewHeight = 0;
        heldCellPositions = new ArrayList<>();
        lastTouch = new Point(-1, -1);
        touchStart = new Point(-1, -1);
        levelNumber = 0;
        difficulty = 0;
        levelFiles = new PuzzleBoard.LevelFile[3];
        bestLevels = new Integer[3];
        achievementReporter = new AchievementReporter();
        bounds = new Rect();
        originX = 0;
        originY = 0;
        cellSize = 0;
        activeColor = -1;
        activeIndex = -1;
        hintColor = -1;
        panelHeight = 0;
        buttonY = 0;
        scale = 1.0F;
        whiteSprite = null;
        countdown = 0;
        solved = false;
        colorSprites = new Sprite[colorCount];
        this.app = app;

        for (int i = 0; i < levelFiles.length; ++i)
        {
            levelFiles[i] = new PuzzleBoard.LevelFile();
        }

        pieceCells = new PuzzleBoard.ValueSet[colorCount];
        goalCells = new PuzzleBoard.ValueSet[colorCount];

        for (int i = 0; i < colorCount; ++i)
        {
            pieceCells[i] = new PuzzleBoard.ValueSet();
            goalCells[i] = new PuzzleBoard.ValueSet();
        }

        colorSprites[0] = GameEngine.instance.getImage("color_0");
        colorSprites[1] = GameEngine.instance.getImage("color_1");
        colorSprites[2] = GameEngine.instance.getImage("color_2");
        colorSprites[3] = GameEngine.instance.getImage("color_3");
        colorSprites[4] = GameEngine.instance.getImage("color_4");
        colorSprites[5] = GameEngine.instance.getImage("color_5");
        colorSprites[6] = GameEngine.instance.getImage("color_6");
        colorSprites[7] = GameEngine.instance.getImage("color_7");
        colorSprites[8] = GameEngine.instance.getImage("color_8");
        whiteSprite = GameEngine.instance.getImage("color_w");
        loadLevelFiles();
    }

    /**
     * Uses the difficulty and levelNumber already set, so a caller picks them before calling.
     */
    public void startGame()
    {
        loadLevel(difficulty, levelNumber);
        app.setState(app.STATE_PLAYING);
    }

    public void resetCountdown()
    {
        countdown = 3;
    }

    /**
     * Looks up which piece covers cell (col, row) and, on a hit, stores its color and the matching
     * cell index and records the pixel corner of each of its cells. The previous selection is
     * cleared first, so a miss or a cell outside bounds leaves nothing held. The first color in
     * index order that holds the key wins.
     */
    public void selectPiece(int col, int row)
    {
        int key = toKey(col, row);
        GameEngine.logMessage("Game", "setActiveField " + col + ", " + row + " => " + key);
        activeColor = activeIndex = -1;
        heldCellPositions.clear();

        if (col >= bounds.left && col < bounds.width && row >= bounds.top && row < bounds.height)
        {
            for (int i = 0; i < colorCount; ++i)
            {
                for (int j = 0; j < pieceCells[i].cells.size; ++j)
                {
                    int value = pieceCells[i].cells.values[j];
                    if (value == key)
                    {
                        activeIndex = j;
                        activeColor = i;

                        // All cells of the piece are recorded, not only the touched one, so
                        // drawHeldPiece can draw the whole shape under the finger.
                        for (int k = 0; k < pieceCells[i].cells.size; ++k)
                        {
                            value = pieceCells[i].cells.values[k];
                            heldCellPositions.add(new Point(originX + columnOf(value) * cellSize, originY + rowOf(value) * cellSize));
                        }

                        return;
                    }
                }
            }
        }
    }

    /**
     * Moves the held piece so its grabbed cell lands as close as possible to (col, row) among all
     * positions where every cell fits. Example: grabbed cell at (2,3), finger at (5,3), (5,3)
     * blocked but (4,3) free: squared distance 1 wins and all cells shift by (2,0). Returns true
     * when a fitting position was found, even the current one, and false when nothing is held, the
     * finger is still on the grabbed cell, or nothing fits.
     */
    public final boolean dragPiece(int col, int row)
    {
        if (activeIndex != -1 && activeColor != -1)
        {
            int col0 = columnOf(pieceCells[activeColor].cells.values[activeIndex]);
            int row0 = rowOf(pieceCells[activeColor].cells.values[activeIndex]);
            if (col - col0 == 0 && row - row0 == 0)
            {
                return false;
            }
            int stepX = -1;
            int stepY = -1;
            int nearestDist = -1;

            // Full scan of the bounds, columns outer; the strict less-than keeps the first
            // position found when two are equally near. The piece's current place is a candidate
            // too, so a blocked move can leave it where it is.
            for (int x = bounds.left; x < bounds.width; ++x)
            {
                for (int y = bounds.top; y < bounds.height; ++y)
                {
                    if (canPlace(col0, row0, x, y))
                    {
                        int distX = col - x;
                        int distY = row - y;
                        int dist = distX * distX + distY * distY;

                        if (nearestDist < 0 || dist < nearestDist)
                        {
                            nearestDist = dist;
                            stepX = x - col0;
                            stepY = y - row0;
                        }
                    }
                }
            }

            if (nearestDist == -1)
            {
                return false;
            }
            else
            {
                // Each cell gets the same offset, so the shape is kept; keys are replaced in
                // place, so cell order, and with it activeIndex, stays valid.
                for (int i = 0; i < pieceCells[activeColor].cells.size; ++i)
                {
                    int x = columnOf(pieceCells[activeColor].cells.values[i]) + stepX;
                    int y = rowOf(pieceCells[activeColor].cells.values[i]) + stepY;
                    GameEngine.logMessage("Game", "setActiveFieldTo " + x + ", " + y + " => " + toKey(x, y));
                    pieceCells[activeColor].cells.set(i, toKey(x, y));
                }

                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Finds the first target, in targetCells order, that no piece covers and sets hintColor to the
     * color whose goal cells contain it. If that target belongs to no goal set, or all targets are
     * covered, hintColor stays -1.
     */
    public void updateHintColor()
    {
        hintColor = -1;

        for (int i = 0; i < targetCells.size; ++i)
        {
            int target = targetCells.values[i];
            boolean foundTarget = false;

            for (int j = 0; j < colorCount; ++j)
            {
                if (pieceCells[j].cells.contains(target))
                {
                    foundTarget = true;
                    break;
                }
            }

            if (!foundTarget)
            {
                for (int j = 0; j < colorCount; ++j)
                {
                    if (goalCells[j].cells.contains(target))
                    {
                        hintColor = j;
                        return;
                    }
                }

                return;
            }
        }
    }

    public void showAchievements()
    {
        achievementReporter.showAchievements();
    }

    public void showLeaderboard()
    {
        achievementReporter.showLeaderboard();
    }

    /**
     * Sizes the bottom panel and the cells for the given view. tabHeight works out to one block
     * size; the panel takes 70% of it and buttonY centers it in that strip. Cells get the largest
     * square size that fits columns + 1 across and rows + 1 down below a one-block top strip, and
     * the grid is centered in what remains. Example: 800x1280 view, block 100, 8x10 grid: cellSize
     * = min(88, 107) = 88, originX = 48, originY = 150 + 100 = 250.
     */
    public void layoutBoard(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        int tabHeight = app.getBlockSize() * 2 - app.getBlockSize();
        panelHeight = (int)((double)tabHeight * 0.7D);
        buttonY = viewHeight - panelHeight - (tabHeight - panelHeight) / 2;
        // Digit icons are scaled to 70% of the panel height.
        scale = (float)panelHeight * 0.7F / (float)app.getDigitIcon(0).getHeight();
        cellSize = Math.min(viewWidth / (columns + 1), (viewHeight - app.getBlockSize()) / (rows + 1));
        originX = (viewWidth - columns * cellSize) / 2;
        originY = (viewHeight - app.getBlockSize() - rows * cellSize) / 2 + app.getBlockSize();
    }

    public void tickCountdown()
    {
        // 1000 is the value set by grantUnlimitedHints and is never counted down. Normal countdowns run 3 to
        // 0, one step per call.
        if (countdown > 0 && countdown < 1000)
        {
            --countdown;
        }
    }

    /**
     * Runs on release of a piece and returns at once unless every target is covered by some piece.
     * On a win it stores levelNumber + 1 as the count of completed levels when that beats the
     * saved value, sends a completion event the first time the last level of a difficulty is
     * reached, reports the ranking, and starts the solve animation that update plays out.
     */
    public void completeLevel()
    {
        for (int i = 0; i < targetCells.size; ++i)
        {
            int target = targetCells.values[i];
            boolean foundTarget = false;

            for (int j = 0; j < colorCount; ++j)
            {
                if (pieceCells[j].cells.contains(target))
                {
                    foundTarget = true;
                    break;
                }
            }

            if (!foundTarget)
            {
                return;
            }
        }

        if (levelNumber + 1 > bestLevels[difficulty])
        {
            bestLevels[difficulty] = levelNumber + 1;
            GameEngine.instance.saveInt("level_" + difficulty, bestLevels[difficulty]);

            if (levelNumber + 1 >= getLevelCount(difficulty))
            {
                switch (difficulty)
                {
                    // The default branch also handles difficulty 0.
                    default:
                        GameEngine.instance.sendEventFull(1, 2, "Easy", levelNumber + 1);
                        break;
                    case 1:
                        GameEngine.instance.sendEventFull(1, 2, "Medium", levelNumber + 1);
                        break;
                    case 2:
                        GameEngine.instance.sendEventFull(1, 2, "Hard", levelNumber + 1);
                }
            }
        }

        // Reported on every win, not only on a new best.
        achievementReporter.reportRanking(difficulty, levelNumber + 1, this);
        solved = true;
        solveAnimation.start(this);
    }

    /**
     * Recomputes bounds from the current layout every frame, so input handled afterwards uses
     * these values; bounds reach past the grid by as many whole cells as fit in the margin.
     * Example with originX 48, cellSize 88, 8 columns: left is 0 and the right limit 8; with
     * originY 250 and block 100, top is -150/88 = -1, so one row above the grid is playable.
     * cellSize must be nonzero here.
     */
    public void update(boolean drawPieces)
    {
        bounds.left = -originX / cellSize;
        bounds.top = -(originY - app.getBlockSize()) / cellSize;
        bounds.width = columns - bounds.left;
        bounds.height = rows - bounds.top;
        drawTargets();
        drawGrid();

        if (solved)
        {
            // When the animation reports it has finished, the win sound plays and the app moves to
            // its win state once, since solved is cleared first.
            if (!solveAnimation.advance())
            {
                solved = false;
                app.playWinSound();
                app.setState(app.STATE_WIN);
            }

        }
        else if (drawPieces)
        {
            drawPieces();
            drawHeldPiece();
        }
    }

    public final void drawHeldPiece()
    {
        if (activeColor >= 0 && activeColor < colorCount)
        {
            for (int i = 0; i < heldCellPositions.size(); ++i)
            {
                // The held piece is drawn at its position at pickup, shifted by the finger's
                // travel since then.
                int x = (heldCellPositions.get(i)).x + (lastTouch.x - touchStart.x);
                int y = (heldCellPositions.get(i)).y + (lastTouch.y - touchStart.y);
                GameEngine.instance.drawSpriteAtPixel(colorSprites[activeColor], x, y, cellSize, cellSize);
            }

        }
    }

    /**
     * Grid lines are drawn only while the app is paused; rows + 1 horizontal and columns + 1
     * vertical lines frame every cell.
     */
    public final void drawGrid()
    {
        if (app.isPaused())
        {
            GameEngine.instance.setColorBytes(150, 150, 150);

            for (int row = 0; row <= rows; ++row)
            {
                GameEngine.instance.drawLine(originX, originY + row * cellSize, originX + columns * cellSize, originY + row * cellSize);
            }

            for (int col = 0; col <= columns; ++col)
            {
                GameEngine.instance.drawLine(originX + col * cellSize, originY, originX + col * cellSize, originY + rows * cellSize);
            }

            GameEngine.instance.resetWhite();
        }
    }

    /**
     * Draws the board, then a black overlay whose alpha grows with fade (fade 0.5 gives alpha 75).
     * The goal cells of hintColor are highlighted only once fade exceeds 0.99, so the hint appears
     * only when the overlay is fully in.
     */
    public void render(float fade)
    {
        update(true);
        int color = hintColor;
        float transparency = 0.99F;
        GameEngine.instance.setColorBytesRgba(0, 0, 0, (int)(150.0F * fade));
        GameEngine.instance.fillRect(0.0F, 0.0F, viewWidth, viewHeight);
        GameEngine.instance.resetWhite();

        if (fade > transparency && color >= 0 && color < colorCount)
        {
            for (int i = 0; i < goalCells[color].cells.size; ++i)
            {
                int value = goalCells[color].cells.values[i];
                GameEngine.instance.drawSpriteAtPixel(whiteSprite, originX + columnOf(value) * cellSize, originY + rowOf(value) * cellSize, cellSize, cellSize);
            }

        }
    }

    /**
     * Draws one tile of a color at a fractional cell offset from the grid origin. Opacity is
     * clamped to 0..1 before conversion to an alpha byte, so 1.4 gives 255 and -0.2 gives 0.
     * Colors outside 0..8 draw nothing.
     */
    public void drawColorTile(int color, float opacity, float offsetX, float offsetY)
    {
        if (color >= 0 && color < colorCount)
        {
            if (opacity < 0.0F)
            {
                opacity = 0.0F;
            }
            else if (opacity > 1.0F)
            {
                opacity = 1.0F;
            }

            GameEngine.instance.setAlphaByte((int)(255.0F * opacity));
            GameEngine.instance.drawSpriteAtPixel(colorSprites[color], (int)((float)originX + offsetX * (float)cellSize), (int)((float)originY + offsetY * (float)cellSize), cellSize, cellSize);
        }
    }

    /**
     * Draws every piece at its current cells. The held color is dimmed to alpha 100 at its snapped
     * position while drawHeldPiece shows it under the finger, and alpha is restored to 255 right
     * after that color.
     */
    public final void drawPieces()
    {
        for (int colorIdx = 0; colorIdx < colorCount; ++colorIdx)
        {
            if (colorIdx == activeColor)
            {
                GameEngine.instance.setAlphaByte(100);
            }

            for (int i = 0; i < pieceCells[colorIdx].cells.size; ++i)
            {
                int value = pieceCells[colorIdx].cells.values[i];
                int x = originX + columnOf(value) * cellSize;
                int y = originY + rowOf(value) * cellSize;
                GameEngine.instance.drawSpriteAtPixel(colorSprites[colorIdx], x, y, cellSize, cellSize);
            }

            if (colorIdx == activeColor)
            {
                GameEngine.instance.setAlphaByte(255);
            }
        }

    }

    /**
     * Targets are shaded with translucent black squares; resetWhite restores the draw color
     * afterwards.
     */
    public final void drawTargets()
    {
        GameEngine.instance.setColorBytesRgba(0, 0, 0, 100);

        for (int i = 0; i < targetCells.size; ++i)
        {
            int value = targetCells.values[i];
            GameEngine.instance.fillRect((float)(originX + columnOf(value) * cellSize), (float)(originY + rowOf(value) * cellSize), (float)cellSize, (float)cellSize);
        }

        GameEngine.instance.resetWhite();
    }

    public void onResume()
    {

    }

    public void grantUnlimitedHints()
    {
        countdown = 1000;
    }

    /**
     * Inverse of toKey: the low three digits hold column + 500 and the rest holds row + 500.
     * Example: key 503502 gives column 2, row 3.
     */
    public int columnOf(int key)
    {
        return key % 1000 - 500;
    }

    public int rowOf(int key)
    {
        return key / 1000 - 500;
    }

    public int getCountdown()
    {
        return countdown;
    }

    /**
     * Weights completed levels by difficulty at 1, 2 and 3 points each. Example: 10 easy, 4 medium
     * and 1 hard give 10 + 8 + 3 = 21.
     */
    public int getTotalStars()
    {
        int easy = getStars(0);
        int normal = getStars(1);
        int hard = getStars(2);
        return easy + normal * 2 + hard * 3;
    }

    /**
     * Number of completed levels for a difficulty, floored at 0; unknown difficulties give 0.
     */
    public int getStars(int diff)
    {
        return diff >= 0 && diff < 3 ? GameEngine.maxInt(0, bestLevels[diff]) : 0;
    }

    /**
     * Handles the first touch point once per frame and returns true while a piece is held or the
     * level is solved. A piece can only be picked up while the finger is still within one cell
     * size of where the touch began, so sliding across the board from empty space never grabs a
     * piece. Each held frame drags the piece toward the finger's cell, and releasing a held piece
     * triggers the win check before touch and selection state are cleared.
     */
    public boolean handleInput()
    {
        if (solved)
        {
            return true;
        }
        else if (GameEngine.instance.getTouchCount() > 0)
        {
            // Pixel offsets from the grid origin divided by cellSize give the touched cell, which
            // may lie outside the grid.
            int col = (GameEngine.instance.getTouchXAt(0) - originX) / cellSize;
            int row = (GameEngine.instance.getTouchYAt(0) - originY) / cellSize;

            // Integer division truncates toward zero, so a touch just above originY would give row
            // 0. This step moves such a touch to row -1, and a touch left of originX to column -1.
            if (GameEngine.instance.getTouchYAt(0) - originY < 0)
            {
                --row;
            }

            if (GameEngine.instance.getTouchXAt(0) - originX < 0)
            {
                --col;
            }

            // First frame of a touch, since release sets lastTouch.x to -1.
            if (lastTouch.x == -1)
            {
                touchStart.x = GameEngine.instance.getTouchXAt(0);
                touchStart.y = GameEngine.instance.getTouchYAt(0);
            }

            int deltaX = Math.abs(touchStart.x -  GameEngine.instance.getTouchXAt(0));
            int deltaY = Math.abs(touchStart.y -  GameEngine.instance.getTouchYAt(0));

            if (activeIndex == -1 && activeColor == -1 && Math.max(deltaX, deltaY) < cellSize)
            {
                selectPiece(col, row);

                if (activeIndex != -1 && activeColor != -1)
                {
                    // Restarts the drag origin at the pickup point so drawHeldPiece's offset starts at
                    // zero.
                    touchStart.x = GameEngine.instance.getTouchXAt(0);
                    touchStart.y = GameEngine.instance.getTouchYAt(0);
                }
            }

            // Reports true while a piece is held, whether or not it moved
            boolean holdingPiece = false;
            if (activeIndex != -1 && activeColor != -1)
            {
                // The result is not used; a drag with no fitting position just leaves the piece
                // where it was.
                dragPiece(col, row);
                holdingPiece = true;
            }

            lastTouch.x = GameEngine.instance.getTouchXAt(0);
            lastTouch.y = GameEngine.instance.getTouchYAt(0);
            return holdingPiece;
        }
        else
        {
            // Only a release that was holding a piece can finish the level.
            if (activeIndex != -1 && activeColor != -1)
            {
                completeLevel();
            }

            heldCellPositions.clear();
            lastTouch.x = lastTouch.y = -1;
            activeColor = activeIndex = -1;
            return false;
        }
    }

    public final boolean canPlace(int col, int row, int targetCol, int targetRow)
    {
        // Offset that carries cell (col, row) onto (targetCol, targetRow). Only the active color is
        // checked, so activeColor must be valid.
        int offsetX = targetCol - col;
        int offsetY = targetRow - row;

        // Any cell outside bounds or on another color's cell rejects the whole placement; the
        // piece's own cells never block it.
        for (int i = 0; i < pieceCells[activeColor].cells.size; ++i)
        {
            int x = columnOf(pieceCells[activeColor].cells.values[i]) + offsetX;
            int y = rowOf(pieceCells[activeColor].cells.values[i]) + offsetY;
            if (isBlocked(x, y))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A cell is blocked when it lies outside bounds or another color's piece covers it. Goal cells
     * are not checked, so pieces may be moved onto any target.
     */
    public final boolean isBlocked(int col, int row)
    {
        if (col >= bounds.left && col < bounds.width && row >= bounds.top && row < bounds.height)
        {
            int key = toKey(col, row);

            for (int i = 0; i < colorCount; ++i)
            {
                if (i != activeColor && pieceCells[i].cells.contains(key))
                {
                    return true;
                }
            }

            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isSolved()
    {
        return solved;
    }

    /**
     * Returns true for a level index below the saved completed count of its difficulty and for any
     * index outside that difficulty's level list; an unknown difficulty gives false. Example: with
     * 3 completed, levels 0 to 2 give true and level 3 gives false.
     */
    public boolean isLevelUnlocked(int difficulty, int levelNumber)
    {
        if (difficulty >= 0 && difficulty < 3)
        {
            if (levelNumber >= 0 && levelNumber < levelFiles[difficulty].lines.size())
            {
                return levelNumber < bestLevels[difficulty];
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Level count is the number of non-blank lines read for that difficulty, or 0 if its file
     * failed to load.
     */
    public int getLevelCount(int diff)
    {
        return diff >= 0 && diff < 3 ? levelFiles[diff].lines.size() : 0;
    }

    /**
     * Resets all per-level state and parses the level line, whose semicolon-separated fields are
     * columns, rows, comma-separated target indices, then one comma-separated index group per
     * piece. Indices are row-major, so with 4 columns index 6 is column 2, row 1. Each index of a
     * group that is a target goes to that group's goal cells, the others to its piece cells. Empty
     * fields and entries are skipped.
     */
    public void loadLevel(int difficulty, int levelNumber)
    {
        System.gc();
        solved = false;
        targetCells.clear();
        this.levelNumber = levelNumber;
        this.difficulty = difficulty;
        activeColor = activeIndex = -1;
        resetCountdown();

        for (int i = 0; i < colorCount; ++i)
        {
            pieceCells[i].cells.clear();
            goalCells[i].cells.clear();
        }

        String level = levelFiles[difficulty].lines.get(levelNumber);
        String[] data = level.split(";");
        columns = Integer.parseInt(data[0]);
        rows = Integer.parseInt(data[1]);
        String[] targets = data[2].split(",");

        for (int i = 0; i < targets.length; ++i)
        {
            if (targets[i].length() >= 1)
            {
                // columns is parsed before this loop, as indexToKey divides by it.
                targetCells.add(indexToKey(Integer.parseInt(targets[i])));
            }
        }

        int cell = 0;

        for (int i = 3; i < data.length; ++i)
        {
            if (data[i].length() >= 1)
            {
                String[] indices = data[i].split(",");

                for (int j = 0; j < indices.length; ++j)
                {
                    if (indices[j].length() >= 1)
                    {
                        int key = indexToKey(Integer.parseInt(indices[j]));
                        if (targetCells.contains(key))
                        {
                            goalCells[cell].cells.add(key);
                        }
                        else
                        {
                            pieceCells[cell].cells.add(key);
                        }
                    }
                }

                // A group takes a color only if it had cells, so blank groups leave no gap in the
                // color numbering.
                if (pieceCells[cell].cells.size > 0 || goalCells[cell].cells.size > 0)
                {
                    ++cell;
                }
            }
        }

        System.gc();
        // Relays out with the stored view size, since cell size depends on the new grid size.
        layoutBoard(viewWidth, viewHeight);
    }

    /**
     * Reads the saved completed count and the level list for each of the three difficulties. Any
     * failure while reading or splitting leaves that difficulty with an empty list while its saved
     * count is kept.
     */
    public void loadLevelFiles()
    {
        for (int difficulty = 0; difficulty < 3; ++difficulty)
        {
            levelFiles[difficulty].lines.clear();
            bestLevels[difficulty] = GameEngine.instance.getSavedInt("level_" + difficulty, 0);
            String content = "";

            try
            {
                if (difficulty == 0)
                {
                    content = GameEngine.instance.readTextFile("easy.block");
                }
                else if (difficulty == 1)
                {
                    content = GameEngine.instance.readTextFile("medium.block");
                }
                else if (difficulty == 2)
                {
                    content = GameEngine.instance.readTextFile("hard.block");
                }

                if (content.length() != 0)
                {
                    // Keeps only digits, commas, semicolons and newlines, which also drops
                    // carriage returns and spaces, so each line splits cleanly.
                    content = content.replaceAll("[^0-9,;\n]", "");
                    String[] lines = content.split("\n");
                    levelFiles[difficulty].lines.ensureCapacity(1000);

                    for (int i = 0; i < lines.length; ++i)
                    {
                        // Blank lines are dropped, so a list index equals the level number.
                        if (lines[i].length() > 0)
                        {
                            levelFiles[difficulty].lines.add(lines[i]);
                        }
                    }

                    levelFiles[difficulty].lines.trimToSize();
                }
            }
            catch (Exception ignored)
            {
            }
        }

    }

    /**
     * Returns the number of completed levels, which is also the index of the next level to play,
     * or -1 once every level of the difficulty is done or the difficulty is unknown. Example: 20
     * levels with 20 completed give -1.
     */
    public int getBestLevel(int difficulty)
    {
        return difficulty >= 0 && difficulty < 3 && bestLevels[difficulty] < levelFiles[difficulty].lines.size() ? bestLevels[difficulty] : -1;
    }

    /**
     * Turns a row-major grid index into a key; columns must be set and nonzero.
     */
    public int indexToKey(int index)
    {
        return toKey(index % columns, index / columns);
    }

    // Packs a cell into one key; the offset of 500 keeps negative coordinates apart
    public int toKey(int column, int row)
    {
        // Example: column 2, row 3 gives 503 * 1000 + 502 = 503502, and column -1, row 0 gives
        // 500499. Columns decode correctly from -500 to 499.
        return (row + 500) * 1000 + (column + 500);
    }

    /**
     * One difficulty's levels, one cleaned line per level.
     */
    public class LevelFile
    {
        public ArrayList<String> lines = null;

        public LevelFile()
        {
            lines = new ArrayList<>();
        }
    }

    /**
     * Cell keys of one color, stored in an IntList.
     */
    public class ValueSet
    {
        public IntList<Integer> cells = new IntList<>(Integer.class);

        public ValueSet()
        {
        }
    }
}
