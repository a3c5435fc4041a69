/*
 * Runs the whole game from static state. tick is called once per frame; it switches on screenState
 * between the intro, title, lab, level, pause, game-over and ending screens, then draws a grid of
 * black squares over the screen to fade between them. startLevel builds a level: it unpacks a tile
 * layout from a bit mask and places enemies or a boss. For each script object it is given,
 * updateEntity then applies tile collision, player input, the beam that catches and inflates
 * enemies, kicked enemies that knock out others, and the boss AI. Enemies sit in one slice of
 * ScriptObject.objects, bounded by firstEnemyIndex and enemyEndIndex, which the player update
 * keeps sorted by distance to the player. A negated level or tutorial step marks a finished stage,
 * endTimer then fades to the next screen, and progress is saved per game mode into the shared
 * record buffer.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * All members are static, so the class works as one global game state; it draws through graphics
 * and reads input through the key helpers and GameCanvas.keys, which come from the GameCanvas it
 * extends.
 */
public class GameMain extends GameCanvas implements GameData {
    /**
     * Indexed by screenState value; false means that screen's init still has to run, and tick
     * first releases all assets, script objects and behaviors, so every screen starts from an
     * empty pool.
     */
    public static boolean[] screenReady = new boolean[10];
    public static boolean restartPending = false;
    /**
     * 1 intro, 2 title, 3 lab, 4 level, 5 pause, 6 game over, 7 ending; tick does nothing for
     * other values, so 0 is idle until prepareGame selects the intro.
     */
    public static int screenState = 0;
    /**
     * Side in pixels of the black square drawn in each 16x16 cell of the 128x128 screen: doubled
     * every tick while covering, halved while revealing.
     */
    public static int fadeLevel;
    /**
     * Positive: cover the screen, then switch to the screen with this number; negative: reveal the
     * current screen; zero: no fade. After a reveal it stays negative with fadeLevel at 0, which
     * draws empty squares.
     */
    public static int fadeDirection;
    /**
     * Ticks left in the current fade; the pause key and runScreen's own countdown both wait for it
     * to be zero.
     */
    public static int fadeTimer;
    /**
     * Script object whose behavior is the TileMap, either spawned from a map script or found by
     * kind 100.
     */
    public static ScriptObject mapEntry;
    public static ScriptObject playerEntry;
    public static ScriptObject bossEntry;
    /**
     * Enemy entry currently caught by the beam; null when none, and setPlayerAction clears it.
     */
    public static ScriptObject prevTarget = null;
    /**
     * firstEnemyIndex and enemyEndIndex bound a half-open slice of ScriptObject.objects;
     * setupEntities grows it by one for each enemy kind found after sortObjects, so the enemies
     * have to sit next to each other there.
     */
    public static int firstEnemyIndex;
    public static int enemyEndIndex;
    /**
     * Enemies still to defeat; the level is cleared when it reaches zero and no active boss
     * remains. Spawners raise it and knockouts lower it.
     */
    public static int enemyCount;
    /**
     * Enemy count at level start, zero on boss levels; used to size the end-of-level bonus.
     */
    public static int initialEnemyCount;
    public static TileMap tileMap;
    public static Actor player;
    public static Actor boss;
    /**
     * Set when one kicked enemy has knocked out every other enemy and is the last one left; the
     * level end then shows HARİKA!! and adds bonus points.
     */
    public static boolean bonusReady;
    /**
     * When true, finishing tutorial step 3 returns to the title instead of going on to level 1.
     */
    public static boolean tutorialNext;
    public static boolean upgradePending = false;
    public static int hudTimer;
    /**
     * Counts 5-key presses on the intro screen; the fifth enables upgradePending.
     */
    public static int introCounter = 0;
    /**
     * 0 on a normal level; 1 to 4 picks the boss script and the AI routine in updateBoss.
     */
    public static int bossIndex;
    /**
     * Negative after a level is cleared; startLevel turns -n into n + 1.
     */
    public static int level;
    public static int gameMode = 0;
    /**
     * 0 outside the tutorial, 1 to 3 for the running step, negative once that step is cleared.
     */
    public static int tutorialStep = 0;
    /**
     * Counts down from 40 to leave a cleared level; runGameScreen switches screens when it reaches
     * 1.
     */
    public static int endTimer;
    /**
     * Ticks from the player's death (state 11) until respawn or game over.
     */
    public static int respawnTimer;
    /**
     * While positive the level title is shown and updateEntity freezes every entity.
     */
    public static int levelTitleTimer;
    /**
     * Ticks of white flashing after a password bonus.
     */
    public static int bonusTimer;
    /**
     * 0 none, above 1 the banner countdown, 1 items are falling, -1 the rain is over and the level
     * may end.
     */
    public static int treasureState;
    /**
     * Ticks between falling items: starts at 42, drops by one every 32 frames and never goes below
     * 12.
     */
    public static int treasureDelay;
    public static int treasureIndex;
    /**
     * Items caught during the rain; every 50th gives a life.
     */
    public static int treasureCount;
    public static int treasureTimer;
    public static int spawnCounter;
    public static int continueLeft;
    /**
     * Text shown mid-screen during a level while messageTimer is positive.
     */
    public static String message;
    /**
     * In a level, the ticks left for message; on the intro, game-over and ending screens, the
     * screen's duration, where a negative value means wait for fire.
     */
    public static int messageTimer;
    /**
     * Lives. Item pickups only raise it while it is below 9; bonuses, score thresholds and the
     * treasure rain add lives without that cap.
     */
    public static int hakCount;
    public static int score;
    /**
     * Upgrade levels: 0 to 2 from pickups, up to 3 from the lab; longerLevel selects the beam
     * tables, manyFlyLevel the inflation rate, biagraLevel the walk and air speeds.
     */
    public static int longerLevel;
    public static int manyFlyLevel;
    public static int biagraLevel;
    /**
     * Ticks of invulnerability after a respawn; tryAttack does nothing while it is nonzero, and
     * the player flickers.
     */
    public static int resetCooldown;
    /**
     * Current walk speed of the player, raised each tick in updateEntity.
     */
    public static int walkSpeed;
    /**
     * Script ids looked up once in prepareGame: the floating text object, and the base of the item
     * pointer table that spawnItem reads.
     */
    public static int animMsgId;
    public static int itemPtrBase;
    /**
     * Four letter slots of the word being collected, where 95 ('_') means empty; saveGame writes
     * all eight bytes.
     */
    public static byte[] passwordBuffer = new byte[8];
    /**
     * Enemy AI settings, set per level by loadLevelMap or by script event 1. Walkers head for the
     * player in enemyRate + 1 rolls out of 16 and do not move at all when it is 0; fireRate out of
     * 16 is the jump chance; the wait between decisions is twice spawnInterval.
     */
    public static int enemyRate;
    public static int spawnInterval;
    public static int fireRate;
    /**
     * Beam lengths, one per tick, while the beam goes out; the row is min(longerLevel, 3). Lengths
     * are in world units divided by 128 (8 per tile), and updateEnemy compares them with the enemy
     * distance minus 8: with longerLevel 0 the beam goes 0, 20, 32, reaching enemies about five
     * tiles away.
     */
    public static final byte[][] chargeSteps = {
        {0, 20, 32},
        {0, 20, 32, 48},
        {0, 20, 32, 48, 62},
        {0, 24, 42, 66, 84},
    };
    /**
     * Beam lengths while it retracts, same row choice as chargeSteps; after the last one the
     * player goes idle.
     */
    public static final byte[][] beamSteps = {{24, 7}, {34, 22, 4}, {50, 22, 4}, {68, 30, 8}};
    public static int animIndex;
    /**
     * Current beam length; 0 means no beam, and updateEnemy only tests beam hits while it is
     * positive.
     */
    public static int chargeLength;
    public static int attackPhase; // 0 = extending, 1 = retracting, 2 = holding a target
    public static int phaseTimer;
    /**
     * Results of the last updatePhysics call, read straight after it by updateEntity.
     */
    public static boolean onGround;
    public static boolean hitWall;
    /**
     * Each entry is a neighbour mask (1 solid above, 2 left, 4 right, 8 below), and loadMap stores
     * the first index whose mask matches as the tile value; repeated masks, such as 6 at indexes 3
     * to 6, give alternative tiles for one shape. Index 0 and the last entry are never matched.
     */
    public static final byte[] tileShapes = {
        0, 4, 2, 6, 6, 6, 6, 9, 9, 12, 10, 5, 3, 13, 11, 14, 7, 15, 8, 1, 0
    };
    /**
     * Top and bottom background colors, one pair per ten levels, repeating every 40.
     */
    public static final int[][] gradientColors = {
        {0xFF0000, 0x440000},
        {0xFF, 0x44},
        {0xFF00FF, 0x440044},
        {0xFF00, 0x4400},
    };
    /**
     * Dialog state: dialogStart is the first line of the page, dialogLine the line being typed,
     * dialogCursor the last byte shown, dialogDone whether the page is complete, dialogId the id
     * passed to ScriptObject.skipBlocks, where 0 means closed.
     */
    public static int dialogStart;
    public static int dialogLine;
    public static int dialogCursor;
    public static boolean dialogDone;
    public static int dialogId;
    public static Assets titleImage;
    public static int menuIndex;
    public static boolean titleActive;
    public static final String[] menuTexts = {
        "HİKAYE",
        "HAYATTA KALMA",
        "SEÇENEKLER",
        "ÇIKIŞ",
        "YENİ OYUN",
        "DEVAM ET",
        "LABORATUAR",
        "GERİ",
        "SES AÇIK",
        "EĞİTİM ",
        "SES KAPALI",
        "",
    };
    public static final String[] bonusTexts = {
        "ÇOK ÜFLE",
        "DAHA UZAĞA",
        "BIAGRA",
        "ÇIKIŞ",
        "HARF",
        "RASGELE"
    };
    /**
     * Ticks during which lab input is ignored after a purchase; while it is zero on rows 4 and 5,
     * the preview item is spawned afresh every tick.
     */
    public static int labDelay;
    public static ScriptObject labItem;
    public static final short[][] weightTable = {{7, 53}, {52, 38}, {137, 39}, {42, 131}, {109, 130}, {145, 130}};
    /**
     * Main menu rows; slot 3 is replaced every title tick with the sound on or off label.
     */
    public static String[] menuLabels = {"HİKAYE", "HAYATTA KALMA", "EĞİTİM ", null, "ÇIKIŞ"};
    public static final String[] newGameLabels = {"YENİ OYUN", "DEVAM ET", "GERİ"};
    public static final String[] labLabels = {"YENİ OYUN", "DEVAM ET", "LABORATUAR", "GERİ"};
    /**
     * Indexed by menuIndex: 0 main menu, 1 story menu, 2 survival menu, which has the extra lab
     * row.
     */
    public static final String[][] menuLabelSets = {menuLabels, newGameLabels, labLabels};
    public static final String harfLabel = "HARF " + GameData.labPrices[0][4] + ' ';
    public static final String rasgeleLabel = "RASGELE " + GameData.labPrices[0][5] + ' ';
    /**
     * Lab rows: 0 continue, 1 to 3 upgrades rebuilt when labTextsDirty is set, 4 and 5 item
     * purchases followed by the preview item's icon code.
     */
    public static String[] labRowTexts = new String[]{"DEVAM ET", null, null, null, harfLabel + "  ", rasgeleLabel + "  "};
    public static boolean labTextsDirty;
    public static String[] pauseMenuLabels = {"DEVAM ET", null, "ÇIKIŞ"};
    public static int menuSelection;
    /**
     * Nonzero while menu boxes open: it doubles on each drawMenu call from 12 and becomes 0 once
     * it reaches 128, so the boxes grow for four frames before the labels appear.
     */
    public static int menuSlide;
    /**
     * Seeded from the clock, advanced once in every tick and reseeded at each level start; every
     * roll in this class draws from it.
     */
    public static Random random = new Random(System.currentTimeMillis());
    
    public static void fillColorRect(int x, int y, int w, int h, int color){
        graphics.setColor(color);
        graphics.fillRect(x, y, w, h);
    }

    /**
     * The outline is drawn after the fill so it stays visible; MIDP drawRect covers w + 1 by h + 1
     * pixels.
     */
    public static void fillOutlineRect(int x,int y,int w,int h,int outline,int fill){
        graphics.setColor(fill);
        graphics.fillRect(x,y,w,h);
        graphics.setColor(outline);
        graphics.drawRect(x,y,w,h);
    }
    
    /**
     * Sets restartPending and drops the held keys, so the press that caused it has no further
     * effect.
     */
    public static void markRestart() {
        restartPending = true;
        clearKeys();
    }

    /**
     * Per-frame entry: it runs the current screen, draws the fade over it, then checks the soft
     * keys for pausing. Nothing happens while paused or not running.
     */
    public static void tick() {
        if(paused || !running){
            return;
        }
        // Script objects draw through their own static handles, which are refreshed from the
        // canvas every frame.
        ScriptObject.graphics = graphics;
        ScriptObject.directGraphics = directGraphics;

        // A screen left with setScreen(..., true) is not ready, so everything loaded for the
        // previous screen is dropped here, before that screen's init runs below.
        if (!screenReady[screenState]) {
            Assets.releaseAll();
            ScriptObject.releaseAll();
            Behavior.resetAll();
        }
        // Advancing the generator every frame makes later rolls depend on how many frames have
        // passed.
        random.nextInt();
        switch (screenState) {
            case 1:
                runScreen(screenState, "introScreen");
                // Each press is cleared so a held key counts once; from the fifth press on, a
                // sound plays and upgradePending is set.
                if (isKeyFive()) {
                    clearKeys();
                    if (++introCounter > 4) {
                        ScriptObject.playSoundId(1, 1);
                        upgradePending = true;
                    }
                }
                break;
            case 2:
                runTitle();
                break;
            case 3:
                runLab();
                break;
            case 4:
                runGameScreen();
                break;
            case 5:
                runPauseMenu();
                break;
            case 6:
                runScreen(screenState, "gameOverScreen");
                break;
            case 7:
                runScreen(screenState, "endingScreen");
                break;
            default:
                break;
        }
        // Cover timeline from startFadeIn: fadeLevel runs 1, 2, 4, 8, 16 over five ticks of
        // growing squares, the loading text shows while fadeTimer reaches zero, and on the sixth
        // tick the screen switches. A reveal halves from 16 down to 0 over five ticks.
        if (fadeDirection != 0) {
            if (fadeLevel >= 16 && fadeDirection > 0) {
                // Full cover: looping is cleared while the loading text shows and set again when
                // the timer runs out.
                looping = false;
                fillColorRect(0, 0, 128, 128, 0);
                TextRenderer.drawString("YÜKLENİYOR...", 64, 64, 0, Assets.ANCHOR_CENTER);
            } else {
                for (int y = 0; y < 128; y += 16) {
                    for (int x = 0; x < 128; x += 16) {
                        // Each square is centered in its cell, so the black grows from 16x16 grid
                        // points until the cells touch.
                        int min = Math.min(fadeLevel, 16);
                        fillColorRect(x + (16 - min) / 2, y + (16 - min) / 2, min, min, 0);
                    }
                }
                if (fadeDirection > 0) {
                    fadeLevel <<= 1;
                } else {
                    fadeLevel >>= 1;
                }
            }
            if (fadeTimer <= 0) {
                fadeTimer = 0;
                looping = true;
                if (fadeDirection > 0) {
                    // Passing true marks the screen being left as not ready; the target screen's
                    // init runs on the next tick and starts its own reveal, which replaces this
                    // fadeDirection.
                    setScreen(fadeDirection, true);
                }
            } else {
                --fadeTimer;
            }
        }
        // The pause menu only opens from a level with no fade pending and no dialog open.
        if ((isLeftSoftKey() || isRightSoftKey()) && screenState == 4 && fadeTimer == 0 && dialogId == 0) {
            clearKeys();
            screenState = 5;
            resetMenu();
        }
    }

    /**
     * Reveal: fadeLevel falls from 16, and the negative direction keeps tick from switching
     * screens when the timer ends.
     */
    public static void startFadeOut(int value) {
        fadeLevel = 16;
        fadeDirection = -value;
        fadeTimer = 5;
    }

    /**
     * value is the screen to switch to once the cover is done: 2 title, 3 lab, 4 level, 6 game
     * over, 7 ending.
     */
    public static void startFadeIn(int value) {
        fadeLevel = 1;
        fadeDirection = value;
        fadeTimer = 5;
    }

    /**
     * With clearDone, the screen being left runs its init again the next time it is entered;
     * prepareGame passes false because the intro has not been set up yet anyway.
     */
    public static void setScreen(int screen, boolean clearDone) {
        if (clearDone) {
            screenReady[screenState] = false;
        }
        screenState = screen;
    }

    /**
     * Reads the saved game and the settings records, so saves and the sound choice survive a
     * restart.
     */
    public static void initResources() {
        loadData();
        loadSettings();
    }

    /**
     * Order matters: saves and settings first, then the script system, whose ids anim_msg and
     * item_ptrs showFloatText and spawnItem need, then the init script, and last the intro, which
     * tick starts on its next call.
     */
    public static void prepareGame() {
        initResources();
        ScriptObject.init();
        animMsgId = ScriptObject.idOf("anim_msg");
        itemPtrBase = ScriptObject.idOf("item_ptrs");
        ScriptObject.runScript("initGame");
        setScreen(1, false);
    }

    /**
     * Rebuilds the entity references once the level's objects exist. Only behaviors with more than
     * 8 vars are visited, since syncCoords writes vars 7 and 8. A firstEnemyIndex of 0 stands for
     * not yet set.
     */
    public static void setupEntities() {
        firstEnemyIndex = 0;
        enemyEndIndex = 0;
        enemyCount = 0;
        bonusReady = false;
        bossEntry = null;
        boss = null;
        ScriptObject.sortObjects();
        int i = 0;
        ScriptObject entry;
        while (i < ScriptObject.count) {
            entry = ScriptObject.objects[i];
            Behavior behavior = entry.behavior;
            if (behavior != null && behavior.vars.length > 8) {
                switch (behavior.kind) {
                    case 1:
                        playerEntry = entry;
                        player = (Actor)entry.behavior;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        // The first enemy found opens the slice, and each enemy, that one
                        // included, then grows it by one.
                        if (firstEnemyIndex == 0) {
                            firstEnemyIndex = i;
                            enemyEndIndex = i;
                        }
                        ++enemyEndIndex;
                        ++enemyCount;
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        bossEntry = entry;
                        boss = (Actor)entry.behavior;
                        break;
                    default:
                        break;
                }
                // Starts each collision sweep from the current position, so the first physics step
                // does not sweep from stale coordinates.
                syncCoords(behavior);
            }
            ++i;
        }
        // On a boss level the placed enemies are switched off and the count starts at zero; the
        // boss brings them back with spawnMinion or spawnBossMinion, which raise enemyCount.
        if (bossEntry != null) {
            i = firstEnemyIndex;
            while (i < enemyEndIndex) {
                ScriptObject.objects[i].behavior.active = false;
                ++i;
            }
            initialEnemyCount = enemyCount = 0;
        } else {
            initialEnemyCount = enemyCount;
        }
    }

    /**
     * Clears flags from the held keys and copies the rest to the player's moveFlags at once, so
     * the same tick sees the release. Flag 16 is the beam key, so clearing it means the player
     * must press again.
     */
    public static void releaseKeys(int flags) {
        GameCanvas.keys &= ~flags;
        player.moveFlags = GameCanvas.keys;
    }

    /**
     * Applies a picked-up or bought item. Kinds 38 to 41 raise an upgrade or the lives up to a cap
     * and set the text the floating message shows, leaving the text as it was once at the cap;
     * kind 31 is a password letter.
     */
    public static void applyItem(Actor actor) {
        hudTimer = 2;
        if (actor.kind >= 38 && actor.kind <= 41) {
            switch (actor.kind) {
                case 38: {
                    if (biagraLevel < 2) {
                        biagraLevel++;
                        actor.text = "BIAGRA";
                        break;
                    }
                    // A BIAGRA taken while already at level 2 kills the player through
                    // tryAttack(null), which does not cost a life.
                    actor.text = "KALP KRİZİ!";
                    tryAttack(null);
                    break;
                }
                case 39:
                    if (longerLevel < 2) {
                        longerLevel++;
                        actor.text = "DAHA UZAĞA";
                    }
                    break;
                case 40:
                    if (manyFlyLevel < 2) {
                        ++manyFlyLevel;
                        actor.text = "ÇOK ÜFLE";
                    }
                    break;
                case 41:
                    if (hakCount < 9) {
                        ++hakCount;
                        actor.text = "YENİ HAK";
                    }
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 31) {
            // Letter items carry itemIndex 40 plus their position in itemNames, as spawnDrop sets
            // it; the first character of that name is entered.
            enterPasswordChar(GameData.itemNames[actor.itemIndex - 40].charAt(0));
        }
    }

    /**
     * Kills the player: moves them to state 11 and starts the 40-tick respawn wait. Nothing
     * happens while the player is already dead or cooling down after a respawn, or while the beam
     * is on its first two lengths (state 9, attackPhase 0, animIndex below 2). With a target the
     * two must overlap and a life is lost; with null the death is certain and no life is taken.
     * Returns whether the player died.
     */
    public static boolean tryAttack(Actor target) {
        if (player.state != 11 && resetCooldown == 0) {
            if (player.state != 9 || animIndex >= 2 || attackPhase != 0) {
                if (target == null || isInRange(player, target)) {
                    playerEntry.jump(11);
                    if (target != null) {
                        --hakCount;
                    }
                    respawnTimer = 40;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every player action change made through here ends the beam and forgets the caught enemy.
     */
    public static void setPlayerAction(int action) {
        chargeLength = 0;
        prevTarget = null;
        playerEntry.jump(action);
    }

    /**
     * Advances and draws the beam for one tick. Phase 0 takes the next chargeSteps length and
     * phase 1 the next beamSteps length; phase 2 leaves chargeLength as updateEnemy set it while
     * holding an enemy. With longerLevel 1: 0, 20, 32, 48, then 34, 22, 4, then the player goes
     * idle.
     */
    public static void drawBeam() {
        int length = Math.min(GameMain.chargeSteps.length - 1, longerLevel);
        byte[] charge = GameMain.chargeSteps[length];
        byte[] beam = GameMain.beamSteps[length];
        switch (attackPhase) {
            case 0: {
                chargeLength = charge[animIndex++];
                // Switching phase resets animIndex so beamSteps is read from its start.
                if (animIndex == charge.length) {
                    animIndex = 0;
                    attackPhase = 1;
                    phaseTimer = 0;
                }
                break;
            }
            case 1: {
                chargeLength = beam[animIndex++];
                if (animIndex == beam.length) {
                    // End of the retract: the player goes idle and has to press the beam key
                    // again.
                    setPlayerAction(3);
                    releaseKeys(16);
                }
                break;
            }
            default:
                break;
        }
        // World units become pixels as x / 128 * 96 / 128, so a 1024-unit tile is 6 pixels; the
        // line runs toward smaller x when facingRight is set, the same side updateEnemy checks for
        // hits.
        int width = chargeLength * 96 / 128;
        int x = player.x / 128 * 96 / 128 - Behavior.cameraX - (player.facingRight ? (width) : 0);
        int y = player.y / 128 * 96 / 128 - 7 - Behavior.cameraY;
        graphics.setColor(190, 190, 0);
        graphics.fillRect(x, y, width, 1);
    }

    /**
     * Classifies a map cell: 0 empty, 2 when the raw value has bit 0x80 set and is not negative, 1
     * otherwise. Physics treats 2 as blocking sideways movement and any nonzero cell as floor.
     */
    public static int tileAt(int x, int y) {
        int tile = tileMap.getRawTile(x, y);
        if (tile == 0) {
            return 0;
        }
        if ((tile & 0x80) != 0) {
            if (tile < 0) {
                return 1;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Sweeps the row above the feet (tileY - 1) from last tick's column (vars[7] / 1024) through
     * the current one. On a blocking cell, x goes back to last tick's value and true is returned.
     * Example: last tick in column 3, now in 5, so dir is 1 and columns 3, 4, 5 are tested; a wall
     * at 4 puts x back in column 3.
     */
    public static boolean moveHorizontal(Behavior behavior) {
        int tileX = behavior.vars[7] / 1024;
        int dir = signOf(behavior.tileX - tileX);
        // No change of column: only the current cell is tested.
        if (dir == 0) {
            if (tileAt(behavior.tileX, behavior.tileY - 1) == 2) {
                behavior.x = behavior.vars[7];
                behavior.tileX = tileX;
                return true;
            }
        } else {
            int end = behavior.tileX + dir;
            behavior.tileX = tileX;
            while (behavior.tileX != end) {
                if (tileAt(behavior.tileX, behavior.tileY - 1) == 2) {
                    behavior.x = behavior.vars[7];
                    behavior.tileX = tileX;
                    return true;
                }
                behavior.tileX += dir;
            }
            // The loop stops one column past the target, so this steps back to the current column.
            behavior.tileX -= dir;
        }
        // Records this position as the start of next tick's sweep.
        behavior.vars[7] = behavior.x;
        return false;
    }

    /**
     * Returns true when the behavior stands or lands on a nonzero cell. Moving up (y below last
     * tick's vars[8]) never lands; only the player checks the cell four rows up and, if it blocks,
     * reverses the vertical speed in vars[1]. Otherwise rows from last tick's down to the current
     * one are tested, and the first nonzero one snaps y to its top.
     */
    public static boolean moveVertical(Behavior behavior) {
        if (behavior.y < behavior.vars[8]) {
            if (behavior.kind == 1 && tileAt(behavior.tileX, behavior.tileY - 4) == 2) {
                behavior.vars[1] = -behavior.vars[1];
            }
        } else {
            // Upper bound of the sweep is one past the current row, so a behavior standing still
            // tests only its own row.
            int oldY = behavior.tileY + 1;
            behavior.tileY = behavior.vars[8] / 1024;
            while (behavior.tileY < oldY) {
                if (tileAt(behavior.tileX, behavior.tileY) != 0) {
                    behavior.y = behavior.tileY * 1024;
                    behavior.vars[8] = behavior.y;
                    return true;
                }
                ++behavior.tileY;
            }
            // No floor found: the loop ran one row past, so step back.
            --behavior.tileY;
        }
        behavior.vars[8] = behavior.y;
        return false;
    }

    /**
     * Horizontal sweep first, then vertical; onGround and hitWall carry the results to the caller.
     * If after a sideways block the body row is still inside a blocking cell, the behavior is
     * moved along that row in its facing direction, turning at the map edges, to the first cell
     * that does not block.
     */
    public static void updatePhysics(Behavior behavior) {
        onGround = false;
        hitWall = false;
        if (moveHorizontal(behavior)) {
            if (tileAt(behavior.tileX, behavior.tileY - 1) == 2) {
                int dir = ((Actor)behavior).facingRight ? 1 : -1;
                int x = behavior.tileX;
                int y = behavior.tileY - 1;
                do {
                    if ((x += dir) < 0) {
                        x = 0;
                        dir = -dir;
                    } else if (x >= tileMap.width) {
                        x = tileMap.width - 1;
                        dir = -dir;
                    }
                } while (tileAt(x, y) == 2);
                // y + 1 because the scan ran on the body row above the feet.
                setPosition(behavior, x, y + 1);
            }
            hitWall = true;
        }
        onGround = moveVertical(behavior);
    }
    
    /**
     * Records the current position as the start of the next collision sweep; it is needed after
     * any jump in position, or the sweep would run from the old spot and could pull the behavior
     * back.
     */
    public static void syncCoords(Behavior behavior){
        behavior.vars[7] = behavior.x;
        behavior.vars[8] = behavior.y;
    }

    /**
     * Places a behavior at the top-left of a tile, 1024 units per tile, with the column kept
     * between 1 and width - 1; the row is not limited.
     */
    public static void setPosition(Behavior behavior, int tileX, int tileY) {
        if (tileX < 1) {
            tileX = 1;
        } else if (tileX > tileMap.width - 1) {
            tileX = tileMap.width - 1;
        }
        behavior.x = tileX * 1024;
        behavior.y = tileY * 1024;
        syncCoords(behavior);
    }

    /**
     * Orders the enemy slice by horizontal distance to the player, nearest first, with inactive
     * enemies last because their key is Integer.MAX_VALUE. Only slots inside the slice are
     * swapped, so its bounds stay valid. The first-match scans in nearbySide, findEnemyNear and
     * the beam start therefore meet the nearest enemy first.
     */
    public static void sortEnemies() {
        int i = firstEnemyIndex;
        while (i < enemyEndIndex) {
            Actor actor = (Actor)ScriptObject.objects[i].behavior;
            // vars[26] holds the sort key.
            actor.vars[26] = actor.active ? Math.abs(player.x - actor.x) : Integer.MAX_VALUE;
            ++i;
        }
        i = firstEnemyIndex;
        while (i < enemyEndIndex - 1) {
            ScriptObject a = ScriptObject.objects[i];
            int j = i + 1;
            while (j < enemyEndIndex) {
                ScriptObject b = ScriptObject.objects[j];
                // Exchange sort: a is swapped with any later entry whose key is smaller, so slot i
                // ends up holding the smallest remaining key.
                if (a.behavior.vars[26] > b.behavior.vars[26]) {
                    ScriptObject.objects[i] = b;
                    ScriptObject.objects[j] = a;
                    a = b;
                }
                ++j;
            }
            ++i;
        }
    }

    /**
     * Looks for an active, landed enemy (inflated but below twice its size unit) on the same row
     * within 2048 units, two tiles. Returns 1 if the first one found has a smaller x, 2 if it does
     * not, and 0 if there is none; these match the codes updateEntity stores in vars[29] after a
     * wall hit, and updateEnemy treats both alike.
     */
    public static int nearbySide(Behavior behavior) {
        int index = firstEnemyIndex;
        while (index < enemyEndIndex) {
            Actor actor = (Actor)ScriptObject.objects[index].behavior;
            if (actor.active && actor.landed && behavior.tileY == actor.tileY && Math.abs(behavior.x - actor.x) < 2048) {
                return actor.x < behavior.x ? 1 : 2;
            }
            ++index;
        }
        return 0;
    }

    /**
     * Finds the first enemy, in slice order, that a kicked enemy collides with: active, not
     * itself, in state 11 or lower, within one row and 1536 units. An enemy with vars[25] == 2
     * only counts when it lies at smaller x while the kicker has facingRight set, or at larger x
     * while it does not.
     */
    public static ScriptObject findEnemyNear(Actor actor) {
        int index = firstEnemyIndex;
        while (index < enemyEndIndex) {
            ScriptObject entry = ScriptObject.objects[index];
            Actor other = (Actor)entry.behavior;
            if (other.active && other != actor && other.state <= 11 && (other.vars[25] != 2 || actor.x > other.x == actor.facingRight) && Math.abs(actor.tileY - other.tileY) < 2 && Math.abs(actor.x - other.x) < 1536) {
                return entry;
            }
            ++index;
        }
        return null;
    }

    /**
     * Overlap test. Horizontally the x gap must be under 56 units per unit of combined width:
     * widths 8 and 8 give 896. Vertically the y difference is scaled by / 89 * 96 >> 7 (2048 units
     * give 17) and must be less than the height of the lower actor.
     */
    public static boolean isInRange(Actor a, Actor b) {
        if (Math.abs(a.x - b.x) < (a.width() + b.width()) * 56) {
            int dy = (a.y - b.y) / 89 * 96 >> 7;
            if (dy > 0) {
                return dy < a.height();
            }
            return -dy < b.height();
        }
        return false;
    }

    /**
     * Puts a letter in the first empty slot. The fourth letter completes the word, which is
     * compared with each entry of GameData.passwords; the buffer is cleared whether or not one
     * matched.
     */
    public static void enterPasswordChar(char c) {
        int slot = 0;
        while (slot < 4 && passwordBuffer[slot] != 95) {
            slot++;
        }
        passwordBuffer[slot] = (byte) c;
        if (slot == 3) {
            int i = 0;
            int matched = 0;
            while (i < GameData.passwords.length) {
                matched = 1;
                for (int k = 0; k < 4; k++) {
                    if (passwordBuffer[k] != GameData.passwords[i].charAt(k)) {
                        matched = 0;
                        break;
                    }
                }
                if (matched != 0) {
                    // A match gives a random bonusTable row: column 0 is points, column 1 lives.
                    // The points are shown and added only during a level, while the lives are
                    // added on any screen, such as the lab.
                    int bonusIndex = randomRange(GameData.bonusTable.length);
                    int bonusValue = GameData.bonusTable[bonusIndex][1];
                    message = "SÜPER BONUS!";
                    messageTimer = 64;
                    bonusTimer = 16;
                    if (screenState == 4) {
                        showFloatText(null, player.x - 3072, player.y, GameData.bonusTable[bonusIndex][0]);
                        showFloatText("HAK +" + bonusValue, player.x + 3072, player.y, 0);
                    }
                    hakCount += bonusValue;
                    break;
                }
                i++;
            }
            for (int k = 0; k < 4; k++) {
                passwordBuffer[k] = 95;
            }
            // A complete word that matches nothing is still worth 500 points in a level.
            if (matched == 0 && screenState == 4) {
                showFloatText(null, player.x, player.y, 500);
            }
        }
    }

    /**
     * Spawns a floating message at a world position. With text, only that text shows and value is
     * ignored; with null text, value is added to score and shown as +value. Nothing is spawned
     * when both are empty.
     */
    public static void showFloatText(String text, int x, int y, int value) {
        if (value == 0 && text == null) {
            return;
        }
        ScriptObject entry = ScriptObject.allocate(animMsgId);
        entry.start(0);
        entry.behavior.x = x;
        entry.behavior.y = y;
        if (text != null) {
            entry.behavior.text = text;
        } else {
            // Example: with score 9800 and value 250, low + value is 10050, so the message is YENİ
            // HAK and a life is added; score still rises by 250.
            int low = score % 10000;
            // An extra life is awarded each time the score passes a multiple of 10000
            if (GameMain.gameMode == 0 && value < 10000 && low + value >= 10000) {
                entry.behavior.text = "YENİ HAK";
                ++hakCount;
            } else {
                entry.behavior.text = "+" + value;
            }
            score += value;
            hudTimer = 2;
        }
    }
    
    /**
     * Shows the actor's text if it has one, otherwise its points in vars[10].
     */
    public static void showTextFor(Actor actor) {
        showFloatText(actor.text, actor.x, actor.y, actor.vars[10]);
    }
    
    /**
     * Used when an enemy bursts: a treasure drop plus the enemy's points.
     */
    public static void showTextAt(Behavior behavior) {
        spawnDrop(behavior.x, behavior.y, 0);
        showTextFor((Actor)behavior);
    }
    
    /**
     * type is an offset into the script's item pointer table, which gives the id of the object to
     * allocate.
     */
    public static ScriptObject spawnItem(int x, int y, int type){
        ScriptObject entry = ScriptObject.allocate(ScriptObject.data[itemPtrBase + type]);
        entry.start(0);
        entry.start(2);
        entry.behavior.x = x;
        entry.behavior.y = y;
        return entry;
    }

    /**
     * Reactivates the first inactive enemy in the slice on the top row, in column 1 or 20 by the
     * parity of enemyCount (0 gives 1, 1 gives 20). enemyCount rises even when every enemy is
     * already active.
     */
    public static void spawnMinion() {
        int index = firstEnemyIndex;
        while (index < enemyEndIndex) {
            ScriptObject entry = ScriptObject.objects[index];
            if (!entry.behavior.active) {
                setPosition(entry.behavior, (enemyCount & 1) == 0 ? 1 : 20, 0);
                entry.behavior.active = true;
                entry.jump(3);
                break;
            }
            ++index;
        }
        ++enemyCount;
    }

    /**
     * Boss minions: random slots are tried until an inactive one turns up, which is placed on row
     * 6 with action 15.
     */
    public static void spawnBossMinion() {
        ScriptObject entry = ScriptObject.objects[firstEnemyIndex];
        while (entry.behavior.active) {
            entry = ScriptObject.objects[randomRange(firstEnemyIndex, enemyEndIndex - 1)];
        }
        setPosition(entry.behavior, (enemyCount & 1) == 0 ? 1 : 20, 6);
        entry.behavior.active = true;
        entry.jump(15);
        ++enemyCount;
    }

    /**
     * type 0 gives a treasure from dropWeights[0] (item 1 plus the pick), type 2 a letter (item
     * 0), and type 1 a random one. Of the 1024 possible rolls, 351 (0 to 350) give an item from
     * dropWeights[1], numbered after the first group's items, 349 give a letter and 324 a
     * treasure.
     */
    public static ScriptObject spawnDrop(int x, int y, int type) {
        int kind = type == 2 ? 0 : 1;
        if (type == 1) {
            int i = random.nextInt() & 1023;
            if (i > 350) {
                if (i < 700) {
                    type = 2;
                    kind = 0;
                } else {
                    type = 0;
                }
            } else {
                kind = GameData.dropWeights[0].length + 1;
            }
        }
        if (type < 2) {
            kind += weightedPick(GameData.dropWeights[type]);
        }
        ScriptObject entry = spawnItem(x, y, kind);
        if (type == 2) {
            ((Actor)entry.behavior).itemIndex = (byte)(40 + randomRange(GameData.itemNames.length));
        }
        return entry;
    }

    /**
     * Runs once per tick for the boss. While the hit timer runs it only flickers, and above state
     * 11 it does nothing. Otherwise the AI for bossIndex picks an action, and touching the boss
     * kills the player unless the boss is in state 13.
     */
    public static void updateBoss() {
        if (boss.vars[23] > 0) {
            // While the boss hit timer runs, boss.enabled flickers with toggle, and it is set for
            // good on the tick the count reaches zero; no decisions are made during this time.
            boss.enabled = --boss.vars[23] == 0 ? true : toggle;
            return;
        }
        if (boss.state > 11) {
            return;
        }
        int action = -1;
        switch (bossIndex) {
            case 1: {
                action = chooseFirstAction();
                break;
            }
            case 2: {
                action = chooseChaseAction();
                break;
            }
            case 3: {
                action = chooseSneakAction();
                break;
            }
            case 4: {
                action = chooseBossAction();
                break;
            }
            default:
                break;
        }
        // -1 keeps the current action.
        if (action != -1) {
            bossEntry.jump(action);
        }
        if (boss.vars[23] == 0 && boss.state != 13) {
            tryAttack(boss);
        }
    }

    /**
     * AI of boss 1. In the air below state 6 it falls (8), and landing with downward speed makes
     * it idle (3). Within three columns of an edge while moving outward, it reverses vars[0]. Idle
     * on the ground, it rolls 0 to 99: below 25 gives 4 and below 50 gives 5. Otherwise it gives
     * 10 if fewer than 2 enemies remain, else 6 or 7 (roll below 75) in the lower half of the map.
     * State 11 brings in a minion and goes idle.
     */
    public static int chooseFirstAction() {
        boolean grounded = moveVertical(boss);
        if (boss.state < 9) {
            if (!grounded && boss.state < 6) {
                return 8;
            }
            if (grounded && boss.vars[1] > 0) {
                return 3;
            }
            int vx = boss.vars[0];
            if (boss.tileX < 3 && vx < 0 || boss.tileX >= tileMap.width - 3 && vx > 0) {
                boss.vars[0] = -vx;
                return -1;
            }
            if (boss.state == 3 && grounded) {
                int roll = randomRange(100);
                if (roll < 50) {
                    if (roll < 25) {
                        return 4;
                    }
                    return 5;
                }
                if (enemyCount < 2) {
                    return 10;
                }
                if (boss.tileY > tileMap.height / 2) {
                    if (roll < 75) {
                        return 6;
                    }
                    return 7;
                }
            }
        } else if (boss.state == 11) {
            spawnMinion();
            return 3;
        }
        return -1;
    }

    /**
     * AI of boss 2, which makes no ground test. In states 4 to 7 it returns 6 above row 2, 5 below
     * row height - 3, and 9 within five columns of a side edge with the facing that test names.
     * Idle, it rolls 0 to 15: 0 to 3 give 4, and 8 to 15 give 10 while fewer than 3 enemies
     * remain; the rest give 6 five times in eight, else 7.
     */
    public static int chooseChaseAction() {
        if (boss.state >= 4 && boss.state <= 7) {
            if (boss.tileY < 2) {
                return 6;
            }
            if (boss.tileY > tileMap.height - 3) {
                return 5;
            }
            if (boss.tileX < 5 && boss.facingRight || boss.tileX >= tileMap.width - 5 && !boss.facingRight) {
                return 9;
            }
        } else {
            if (boss.state == 3) {
                int roll = random.nextInt() & 0xF;
                if (roll < 4) {
                    return 4;
                }
                if (roll > 7 && enemyCount < 3) {
                    return 10;
                }
                if ((random.nextInt() & 7) < 5) {
                    return 6;
                }
                return 7;
            }
            if (boss.state == 11) {
                spawnMinion();
                return 3;
            }
        }
        return -1;
    }

    /**
     * AI of boss 3. Besides the falling and landing cases, it flips its facing near a side edge,
     * going idle if grounded. Idle, it rolls 0 to 99. Below 40 with fewer than 3 enemies, it
     * brings the first inactive enemy in two columns to one side of itself with action 14, both
     * facing by the slot index parity, and returns 10. Below 10 with 3 or more enemies it returns
     * 5, and above 80 it returns 4.
     */
    public static int chooseSneakAction() {
        boolean grounded = moveVertical(boss);
        if (boss.state < 9) {
            if (!grounded && (boss.state == 3 || boss.state == 4)) {
                return 8;
            }
            if (grounded && boss.vars[1] > 0) {
                return 3;
            }
            if (boss.tileX < 3 && boss.facingRight || boss.tileX >= tileMap.width - 3 && !boss.facingRight) {
                boss.facingRight = !boss.facingRight;
                if (grounded) {
                    return 3;
                }
            }
            if (boss.state == 3) {
                int roll = randomRange(100);
                if (roll < 40) {
                    if (enemyCount < 3) {
                        if (roll < 40) {
                            int index = firstEnemyIndex;
                            while (index < enemyEndIndex) {
                                ScriptObject entry = ScriptObject.objects[index];
                                Actor actor = (Actor)entry.behavior;
                                if (actor.active) {
                                    ++index;
                                    continue;
                                }
                                boss.facingRight = (index & 1) == 0;
                                actor.facingRight = boss.facingRight;
                                actor.active = true;
                                setPosition(entry.behavior, boss.tileX + (boss.facingRight ? -2 : 2), boss.tileY);
                                entry.jump(14);
                                break;
                            }
                            ++enemyCount;
                            return 10;
                        }
                        return 5;
                    } else if (roll < 10) {
                        return 5;
                    }
                } else if (roll > 80) {
                    return 4;
                }
            }
        }
        return -1;
    }

    /**
     * AI of boss 4. State 11 brings in two minions at once, and near a side edge it returns 9.
     * Idle, a roll below 40 checks the cell four rows up for a platform (type 1) and rolls again.
     * With fewer than 3 enemies, 70 in 100 give 10 and the rest give 5 if there is a platform.
     * Otherwise a second roll above 50 in the lower half gives 12, and below 25 with a platform
     * gives 5. A first roll above 80 gives 4.
     */
    public static int chooseBossAction() {
        boolean grounded = moveVertical(boss);
        if (boss.state == 11) {
            spawnBossMinion();
            spawnBossMinion();
            return 3;
        }
        if (boss.state < 9) {
            if (!grounded && (boss.state == 3 || boss.state == 4)) {
                return 8;
            }
            if (grounded && boss.vars[1] > 0) {
                return 3;
            }
            if (boss.tileX < 3 && boss.facingRight || boss.tileX >= tileMap.width - 3 && !boss.facingRight) {
                return 9;
            }
            if (boss.state == 3) {
                int roll = randomRange(100);
                if (roll < 40) {
                    int wall = tileAt(boss.tileX, boss.tileY - 4) == 1 ? 1 : 0;
                    int roll2 = randomRange(100);
                    if (enemyCount < 3) {
                        if (roll2 < 70) {
                            return 10;
                        }
                        if (wall != 0) {
                            return 5;
                        }
                    } else {
                        if (roll2 > 50 && boss.tileY > tileMap.height / 2) {
                            return 12;
                        }
                        if (roll2 < 25 && wall != 0) {
                            return 5;
                        }
                    }
                } else if (roll > 80) {
                    return 4;
                }
            }
        }
        return -1;
    }

    /**
     * Per-tick logic of one enemy, run after its physics. State 11 is a kicked enemy that slides
     * and knocks out what it meets, and states 12 and up are left alone. Before the state 10 and
     * walking logic, the beam is tested; it can catch this enemy, inflate it, hold it or kick it.
     */
    public static void updateEnemy(ScriptObject entry) {
        Actor actor = (Actor)entry.behavior;
        int blowing = 0;
        int ignored = 0;
        // vars[24] is the inflation size unit: vars[30] counts inflation, the frame shown is
        // vars[30] / sizeUnit, two units lets the enemy be kicked and about four bursts it.
        int sizeUnit = actor.vars[24];
        if (actor.state == 11) {
            int passes;
            if (bossEntry != null && boss.active) {
                // On a boss level, flag 4 in vars[25] marks a kicked enemy that neither hits the
                // boss nor other enemies but kills the player on contact; after two wall bounces
                // it walks again and the flag is cleared.
                ignored = (actor.vars[25] & 4) != 0 ? 1 : 0;
                if (ignored != 0) {
                    tryAttack(actor);
                } else if (isInRange(boss, actor)) {
                    // boss.vars[10] is the boss's remaining hits; loadLevelMap sets it to (level -
                    // 1) / 40 + 3, so level 10 needs three.
                    if (--boss.vars[10] <= 0) {
                        bossEntry.jump(13);
                        // After the last hit, vars[10] becomes the points shown for the boss, 1000
                        // at level 20, and every active minion is knocked out for 30 points.
                        boss.vars[10] = GameMain.level / 10 * 500;
                        showTextFor(boss);
                        int index = firstEnemyIndex;
                        ScriptObject minion;
                        while (index < enemyEndIndex) {
                            minion = ScriptObject.objects[index];
                            if (minion.behavior.active) {
                                minion.behavior.vars[10] = 30;
                                minion.jump(13);
                                showTextFor((Actor)minion.behavior);
                            }
                            ++index;
                        }
                        GameMain.enemyCount = 0;
                    } else {
                        --GameMain.enemyCount;
                        // A hit that is not the last stuns the boss for 24 ticks, which updateBoss
                        // shows as flicker, and uses up this enemy.
                        boss.vars[23] = 24;
                        bossEntry.jump(3);
                        entry.jump(13);
                        showTextFor(actor);
                    }
                    return;
                }
            }
            if (ignored == 0) {
                // At most enemyCount - 1 collisions per tick: with 3 enemies left, two.
                for (passes = enemyCount; --passes > 0; ) {
                    ScriptObject target = findEnemyNear(actor);
                    if (target == null) break;
                    Actor otherActor = (Actor)target.behavior;
                    // Two kicked enemies that meet knock each other out.
                    if (otherActor.state == 11) {
                        target.jump(13);
                        entry.jump(13);
                        showTextFor(otherActor);
                        showTextFor(actor);
                        GameMain.enemyCount -= 2;
                        return;
                    }
                    // prevTarget is skipped, so the enemy held by the beam is not hit.
                    if (otherActor.state < 11 && target != prevTarget) {
                        // An enemy with vars[25] == 2 is not knocked out; instead the kicked enemy
                        // turns around.
                        if (otherActor.vars[25] == 2) {
                            actor.facingRight = !actor.facingRight;
                            return;
                        }
                        // Points double with each hit of the chain counted in vars[21]: 25, 50,
                        // 100 and so on.
                        otherActor.vars[10] = 25 << actor.vars[21];
                        ++actor.vars[21];
                        ScriptObject.playSoundId(1, 1);
                        target.jump(12);
                        showTextFor(otherActor);
                        spawnDrop(otherActor.x, otherActor.y, 1);
                        // The bonus needs this chain to have hit every other enemy of the level,
                        // leaving this one as the last.
                        if (--GameMain.enemyCount == 1 && actor.vars[21] == initialEnemyCount - 1) {
                            bonusReady = true;
                        }
                        otherActor.tileY = actor.tileY;
                        otherActor.y = actor.tileY * 1024;
                    }
                }
            }
            // Slides at a fixed horizontal speed; with no floor cell under it, it falls at 816.
            actor.vars[0] = 920;
            if (tileAt(actor.tileX, actor.tileY) == 0) {
                actor.vars[1] = 816;
            } else {
                actor.y = actor.tileY * 1024;
                actor.vars[1] = 0;
            }
            // vars[29] is set by updateEntity after a wall hit.
            int flip = actor.vars[29] != 0 ? 1 : 0;
            if (flip != 0) {
                actor.vars[29] = 0;
                actor.facingRight = !actor.facingRight;
                ScriptObject.playSoundId(0, 1);
            }
            if (flip != 0) {
                if (ignored != 0) {
                    ++actor.vars[28];
                    if (actor.vars[28] >= 2) {
                        entry.jump(3);
                        actor.vars[25] &= ~4;
                    }
                } else {
                    // Bounces on the bottom row count in vars[28] and other bounces in vars[20];
                    // two of the first or eight of the second end the slide with a knockout.
                    if (actor.tileY >= tileMap.height - 1) {
                        ++actor.vars[28];
                    } else {
                        ++actor.vars[20];
                    }
                    if (actor.vars[28] >= 2 || actor.vars[20] >= 8) {
                        entry.jump(13);
                        showTextFor(actor);
                        --GameMain.enemyCount;
                    } else {
                        // Every other bounce shows 10 points, and vars[10] then goes back to 30,
                        // the value the final knockout shows.
                        actor.vars[10] = 10;
                        showTextFor(actor);
                        actor.vars[10] = 30;
                    }
                }
            }
            return;
        } else if (actor.state >= 12) {
            return;
        }
        if (chargeLength > 0) {
            int dy = player.y - actor.y;
            // The beam reaches enemies from the player's row up to 1.5 tiles above, on the side it
            // extends toward, within chargeLength after 8 is taken off the distance in units of
            // 128.
            if (dy >= 0 && dy < 1536 && player.facingRight == player.x > actor.x) {
                int dist = Math.abs(player.x - actor.x >> 7) - 8;
                if (dist <= chargeLength) {
                    // Player state 9 is the beam going out.
                    if (player.state == 9) {
                        if (actor.state < 10) {
                            // Enemies with vars[25] == 1 cannot be caught; the beam is cancelled
                            // instead.
                            if (actor.vars[25] != 1) {
                                GameMain.prevTarget = entry;
                                entry.jump(10);
                                entry.execute();
                                // Caught: inflation starts at 1 with a hold timer of 3840 (40
                                // ticks at 96 per tick) and 15 points, and the enemy moves to the
                                // player's row; the beam stops at the enemy's distance with
                                // attackPhase 2.
                                actor.vars[30] = 1;
                                actor.vars[27] = 3840;
                                actor.vars[10] = 15;
                                actor.y = player.y;
                                actor.tileY = player.tileY;
                                playerEntry.jump(10);
                                attackPhase = 2;
                                chargeLength = dist + 8;
                                return;
                            }
                            setPlayerAction(3);
                        } else if (actor.state == 10 && (GameMain.prevTarget == entry || GameMain.prevTarget == null)) {
                            // vars[30] is the inflation amount. Below twice the size unit
                            // (sizeUnit) the enemy is only held. A held enemy already past that
                            // amount and within 4 units is kicked: it goes to state 11 (flying)
                            // facing the player's direction with fresh bounce counters.
                            if (actor.vars[30] < sizeUnit * 2 || dist > 4) {
                                playerEntry.jump(10);
                                attackPhase = 2;
                                chargeLength = dist + 8;
                                GameMain.prevTarget = entry;
                            } else {
                                actor.facingRight = player.facingRight;
                                actor.vars[28] = 0;
                                actor.vars[20] = 0;
                                ScriptObject.playSoundId(0, 1);
                                entry.jump(11);
                                actor.vars[10] = 15;
                                actor.vars[21] = 0;
                                setPlayerAction(3);
                            }
                            return;
                        }
                    } else if (player.state == 10 && prevTarget == entry && actor.state == 10) {
                        blowing = 1;
                        actor.vars[30] += 192 + 128 * manyFlyLevel;
                        actor.vars[27] = 3840;
                        // Bursting: with a size unit of 256 the limit is 1022, passed on the sixth
                        // tick of blowing at manyFlyLevel 0 (1 + 6 × 192 = 1153).
                        if (actor.vars[30] > sizeUnit * 4 - 2) {
                            --GameMain.enemyCount;
                            entry.jump(13);
                            showTextAt(actor);
                            setPlayerAction(3);
                            releaseKeys(16);
                            return;
                        }
                    }
                }
            }
        }
        // landed marks an enemy inflated by less than two units, which walkers steer away from
        // through nearbySide.
        actor.landed = actor.vars[30] > 0 && actor.vars[30] < sizeUnit * 2;
        if (actor.state == 10) {
            actor.vars[0] = 0;
            actor.vars[2] = 0;
            // With no floor under it, the enemy moves at vertical speed 768 with vars[3] at 28,
            // and a player holding it lets go.
            if (tileAt(actor.tileX, actor.tileY) == 0) {
                if (player.state == 10 && GameMain.prevTarget == entry) {
                    playerEntry.jump(3);
                    releaseKeys(16);
                }
                actor.vars[1] = 768;
                actor.vars[3] = 28;
                actor.visible = true;
            } else {
                actor.vars[0] = 0;
                actor.vars[3] = 0;
                actor.visible = false;
            }
            // Past three units it shifts 256 units left and right on alternate ticks, unless it
            // has vars[25] == 2, which is held at three units.
            if (actor.vars[30] > sizeUnit * 3) {
                if (actor.vars[25] == 2) {
                    actor.vars[30] = sizeUnit * 3;
                } else {
                    actor.x += toggle ? -256 : 256;
                }
            }
            // When not being blown, the hold timer in vars[27] runs down by 96 per tick (40 ticks
            // from 3840), then inflation drops by 96 per tick; below zero the enemy walks again.
            if (blowing == 0) {
                if (actor.vars[27] > 0) {
                    actor.vars[27] -= 96;
                } else {
                    actor.vars[30] -= 96;
                    if (actor.vars[30] < 0) {
                        entry.jump(3);
                        return;
                    }
                }
            }
            actor.frameIndex = 0;
            actor.frame = (byte)(actor.vars[30] / sizeUnit);
            return;
        }
        // A walking enemy kills the player on contact.
        tryAttack(actor);
        // Decisions are made only with enemyRate at least 1 and no vertical speed; otherwise the
        // enemy gets no movement flags.
        if (enemyRate >= 1 && actor.vars[1] == 0) {
            int side = nearbySide(actor);
            if (side == 0) {
                side = actor.vars[29];
            }
            // A landed enemy close by, or a wall hit, sends it the other way for 8 to 23 ticks:
            // code 1 gives flag 2, code 2 flag 1.
            if (side > 0) {
                actor.vars[31] = (GameMain.random.nextInt() & 0xF) + 8;
                actor.moveFlags = (side == 1 ? 2 : 1);
                actor.vars[29] = 0;
                return;
            }
            // vars[31] is the wait before the next decision.
            if (actor.vars[31] > 0) {
                --actor.vars[31];
                return;
            }
            // The next wait is twice spawnInterval, cut to a quarter if a jump is tried.
            actor.vars[31] = GameMain.spawnInterval * 2;
            // Jump chance is fireRate out of 16, plus half that again when the player is higher
            // up.
            if ((GameMain.random.nextInt() & 0xF) < fireRate + (player.y < actor.y ? fireRate / 2 : 0)) {
                // Target row is four up; kind 12 may aim four down instead, and kind 11 always
                // goes up. vars[5] is the jump's vertical speed.
                int offset = -4;
                int absVx = Math.abs(actor.vars[5]);
                actor.vars[31] /= 4;
                actor.moveFlags = 0;
                if (actor.kind == 11) {
                    actor.vars[5] = -absVx;
                } else if (actor.kind == 12) {
                    if (randomRange(2) == 0) {
                        offset = 4;
                        actor.vars[5] = absVx;
                    } else {
                        actor.vars[5] = -absVx;
                    }
                }
                int checkY = offset + actor.tileY;
                // Only when the enemy is in another column and the target row is not the player's:
                // a platform straight there gives flag 4, one column to either side flag 1024 or
                // 4096. Otherwise kinds 10 and 4 switch to action 9.
                if (actor.tileX != player.tileX && checkY != player.tileY) {
                    if (tileAt(actor.tileX, checkY) == 1) {
                        actor.moveFlags = 4;
                    } else if (tileAt(actor.tileX - 1, checkY) == 1) {
                        actor.moveFlags = 1024;
                    } else if (tileAt(actor.tileX + 1, checkY) == 1) {
                        actor.moveFlags = 4096;
                    }
                } else if (actor.kind == 10 || actor.kind == 4) {
                    if (actor.state != 9) {
                        entry.jump(9);
                    }
                    return;
                }
                if (actor.moveFlags != 0) {
                    return;
                }
            }
            // Otherwise it walks: a roll above enemyRate picks a random direction weighted 6 to 2
            // against the way that leads to the player; any other roll heads for the player, with
            // flag 1 when the enemy is at larger x.
            if ((GameMain.random.nextInt() & 0xF) > enemyRate) {
                int threshold = actor.x > player.x ? 2 : 6;
                actor.moveFlags = ((GameMain.random.nextInt() & 7) < threshold ? 1 : 2);
            } else if (actor.x > player.x) {
                actor.moveFlags = 1;
            } else {
                actor.moveFlags = 2;
            }
            return;
        }
        actor.moveFlags = 0;
    }
    
    /**
     * Callback for script events. Event 0 loads a map layout from a resource and has the map
     * redrawn, event 1 sets the AI settings from packed arguments (param 0x0305 gives enemyRate 5
     * and fireRate 3), and event 2 sets messageTimer; other events return 0.
     */
    public static int handleEvent(ScriptObject entry, int type, int param, int extra) {
    	switch(type){
            case 0: {
                loadMap(ScriptObject.loadResource(param));
                refreshScreen();
                return 1;
            }
            case 1: {
                enemyRate = param & 0xF;
                fireRate = param >> 8;
                GameMain.spawnInterval = extra;
                return 2;
            }
            case 2: {
                messageTimer = param;
                return 1;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Called after loadMap(byte[]) has rewritten the tiles: the map is drawn from them until it
     * is baked again.
     */
    public static void refreshScreen() {
        tileMap.cached = false;
    }

    /**
     * Called when all script object slots are taken; like the other fatal script errors it shuts
     * the game down.
     */
    public static void onPoolFull() {
        shutdown();
    }

    /**
     * Per-tick update of one script object by behavior kind: 1 the player, 19 a hazard removed
     * once it kills the player, 50 a dialog trigger, other kinds from 30 items, 20 and up the
     * boss, the rest of 1 to 99 enemies. The player and enemies then share the movement code at
     * the end; kind 100, the map, is skipped.
     */
    public static void updateEntity(ScriptObject entry) {
        // Nothing moves while the level title shows.
        if (levelTitleTimer > 0) {
            return;
        }
        Actor actor = (Actor)entry.behavior;
        if (entry.behavior.kind >= 1 && entry.behavior.kind < 100) {
            // Tile coordinates are refreshed from the world position before any collision test.
            actor.tileX = actor.x / 1024;
            actor.tileY = actor.y / 1024;
            if (actor.kind == 1) {
                if (actor.state != 11) {
                    // A dead player neither moves nor re-sorts the enemies.
                    updatePhysics(actor);
                    sortEnemies();
                }
                if (respawnTimer > 0) {
                    if (--respawnTimer == 0) {
                        // Out of lives: fade to game over, and a survival run is wiped from its
                        // save slot.
                        if (hakCount <= 0) {
                            startFadeIn(6);
                            if (gameMode == 1) {
                                resetProgress();
                                saveGame();
                            }
                            return;
                        }
                        // Respawn at the bottom middle of the map with 50 ticks of
                        // invulnerability; story mode loses one level of each upgrade, survival
                        // loses them all.
                        playerEntry.jump(3);
                        resetCooldown = 50;
                        setPosition(actor, tileMap.width / 2, tileMap.height - 1);
                        releaseKeys(16);
                        if (gameMode == 0) {
                            biagraLevel = Math.max(biagraLevel - 1, 0);
                            manyFlyLevel = Math.max(manyFlyLevel - 1, 0);
                            longerLevel = Math.max(longerLevel - 1, 0);
                        } else {
                            longerLevel = 0;
                            manyFlyLevel = 0;
                            biagraLevel = 0;
                        }
                    }
                } else if (resetCooldown > 0) {
                    actor.enabled = (--resetCooldown == 0) ? true : GameCanvas.toggle;
                }
                // Level cleared. After a boss the treasure rain starts once, and the banner counts
                // treasureState down to 1; once the rain is over, or on a normal level, the level
                // ends.
                if (enemyCount == 0 && (bossEntry == null || !boss.active)) {
                    if (bossIndex > 0 && treasureState != -1) {
                        if (treasureState == 0) {
                            treasureState = 12;
                            treasureDelay = 42;
                            treasureTimer = 0;
                            treasureIndex = 0;
                            treasureCount = 0;
                        }
                    } else {
                        // Runs once: the negated level or tutorial step tells startLevel to
                        // advance, and endTimer 40 starts the exit. The bonusReady reward is 250
                        // plus 250 per enemy beyond three, so 5 enemies give 750.
                        if (endTimer == 0) {
                            if (tutorialStep > 0) {
                                tutorialStep = -tutorialStep;
                            } else {
                                level = -level;
                            }
                            if (bonusReady) {
                                showFloatText(null, player.x, player.y, 250 + (initialEnemyCount - 3) * 250);
                            }
                            endTimer = 40;
                        }
                        TextRenderer.setText(bonusReady ? "HARİKA!!" : "BÖLÜM TAMAMLANDI!");
                        TextRenderer.drawBuffer(64, 64, 0, Assets.ANCHOR_CENTER);
                    }
                } else if (actor.state == 11) {
                    TextRenderer.drawString("ÖLDÜNÜZ", 64, 64, 0, Assets.ANCHOR_CENTER);
                    if (continueLeft > 0) {
                        endTimer = 30;
                    }
                    return;
                }
                // Not using the beam: chargeLength is cleared. While walking (state 4), the player
                // pushes inflated enemies of two units or more on the same y within 920 units,
                // moving them apart by half the player's speed in vars[0] and refilling their hold
                // timer.
                if (actor.state != 9 && actor.state != 10) {
                    chargeLength = 0;
                    if (player.state == 4) {
                        int step = player.vars[0] / 2;
                        int back = -step;
                        int index = firstEnemyIndex;
                        while (index < enemyEndIndex) {
                            Behavior other = ScriptObject.objects[index].behavior;
                            if (other.y == player.y && Math.abs(other.x - player.x) < 920 && other.vars[30] >= other.vars[24] * 2) {
                                if (player.facingRight && other.x < player.x) {
                                    other.x += back;
                                    player.x += step;
                                    other.vars[27] = 3840;
                                } else if (!player.facingRight && other.x > player.x) {
                                    other.x -= back;
                                    player.x -= step;
                                    other.vars[27] = 3840;
                                }
                            }
                            ++index;
                        }
                    }
                } else {
                    drawBeam();
                }
                // Held keys become the player's movement flags, the same flags the AI sets for
                // enemies.
                actor.moveFlags = keys;
            } else if (actor.kind == 19) {
                // Kind 19 is removed once it has killed the player.
                if (tryAttack(actor)) {
                    entry.release();
                }
                return;
            } else if (actor.kind == 50) {
                if (isInRange(player, actor)) {
                    // vars[21] is the dialog to open.
                    setQuestion(actor.vars[21]);
                    entry.release();
                }
                return;
            } else if (actor.kind >= 30) {
                // An item falling more than one row below the map during the rain ends it: every
                // kind 30 object goes back to action 3 and treasureState becomes -1.
                if (treasureState == 1 && actor.tileY > tileMap.height + 1) {
                    for (int i = 0; i < ScriptObject.count; ++i) {
                        ScriptObject other = ScriptObject.objects[i];
                        if (other.behavior != null && other.behavior.kind == 30) {
                            other.jump(3);
                        }
                    }
                    treasureState = -1;
                    return;
                }
                if (isInRange(player, actor)) {
                    if (treasureState == 1 && ++treasureCount % 50 == 0) {
                        showFloatText("YENİ HAK", player.x, player.y, 0);
                        ++hakCount;
                    }
                    entry.jump(3);
                    applyItem(actor);
                    // Kind 0 keeps the item from being picked up again or counted by countItems.
                    actor.kind = 0;
                    showTextFor(actor);
                }
                return;
            } else if (actor.kind >= 20) {
                updateBoss();
                return;
            } else {
                updatePhysics(actor);
                if (hitWall) {
                    // Records the side hit (1 with facingRight set, 2 without) for updateEnemy.
                    actor.vars[29] = actor.facingRight ? 1 : 2;
                }
                updateEnemy(entry);
                // Kicked and knocked-out enemies skip the shared movement, but their sweep start
                // is kept current.
                if (actor.state >= 11) {
                    syncCoords(actor);
                    return;
                }
            }
            // Airborne states 5 to 7. The player steers in the air at 8 × (51 + 12 × biagraLevel),
            // 408 at level 0, or stops without keys; state 6 sets the speed but keeps its facing.
            // Enemies in state 7 stop moving sideways.
            if (actor.state == 7 || actor.state == 5 || actor.state == 6) {
                if (actor == player) {
                    actor.vars[0] = 8 * (51 + biagraLevel * 12);
                    if (actor.state != 6) {
                        if ((actor.moveFlags & 1) != 0) {
                            actor.facingRight = true;
                        } else if ((actor.moveFlags & 2) != 0) {
                            actor.facingRight = false;
                        } else {
                            actor.vars[0] = 0;
                        }
                    }
                } else if (actor.state == 7) {
                    actor.vars[0] = 0;
                }
            }
            // With no floor, a grounded state turns into falling (action 7) and the rest is
            // skipped.
            if (!onGround) {
                if (actor.state < 5) {
                    entry.jump(7);
                }
                return;
            }
            // Landing from a fall, or from a jump on the way down, goes idle and snaps to the
            // floor row.
            if (actor.state == 7 || (actor.state == 5 || actor.state == 6) && actor.vars[1] > 0) {
                entry.jump(3);
                actor.y = actor.tileY * 1024;
            }
            if (actor.state < 5) {
                // Beam key: start the beam (action 9) facing the first enemy on the player's row
                // that is neither kicked nor knocked out; after sortEnemies that is the nearest.
                if ((actor.moveFlags & 16) > 0) {
                    setPlayerAction(9);
                    animIndex = 0;
                    attackPhase = 0;
                    int index = firstEnemyIndex;
                    while (index < enemyEndIndex) {
                        Actor other = (Actor)ScriptObject.objects[index].behavior;
                        if (other.tileY == player.tileY && other.state <= 10) {
                            player.facingRight = other.x < player.x;
                            break;
                        }
                        ++index;
                    }
                } else if ((actor.moveFlags & 5124) != 0) {
                    if (actor.kind == 11 || actor.kind == 12) {
                        entry.jump(14);
                        if ((actor.moveFlags & 5120) != 0) {
                            actor.vars[0] = actor.vars[4];
                            actor.facingRight = (actor.moveFlags & 1024) != 0;
                        }
                        actor.vars[1] = actor.vars[5];
                    } else if (actor.kind == 13) {
                        entry.jump(14);
                        int tx;
                        int ty;
                        do {
                            tx = randomRange(2, tileMap.width - 3);
                            ty = randomRange(2, tileMap.height - 3);
                        } while (tileAt(tx, ty) != 0);
                        actor.vars[0] = tx * 1024 - actor.x;
                        actor.vars[1] = ty * 1024 - actor.y;
                        actor.facingRight = false;
                    } else {
                        if ((actor.moveFlags & 1024) != 0) {
                            actor.facingRight = true;
                            entry.jump(6);
                        } else if ((actor.moveFlags & 4096) != 0) {
                            actor.facingRight = false;
                            entry.jump(6);
                        } else {
                            entry.jump(5);
                        }
                    }
                } else if ((actor.moveFlags & 3) != 0) {
                    // Walking: the player restarts action 4 at speed 96 when starting or turning.
                    // Speed then grows by 128 per tick until it reaches or passes the cap 8 × (51
                    // + 28 × biagraLevel), 408 to 1080 over levels 0 to 3, and stays at the cap
                    // after that. Enemies turn with action 8 when facing the other way, or start
                    // walking from idle.
                    if (actor.kind == 1) {
                        boolean wasRight = actor.facingRight;
                        actor.facingRight = (actor.moveFlags & 1) != 0;
                        if (actor.state != 4 || wasRight != actor.facingRight) {
                            entry.jump(4);
                            walkSpeed = 96;
                        }
                        int maxSpeed = 8 * (51 + biagraLevel * 28);
                        actor.vars[0] = walkSpeed;
                        if (walkSpeed < maxSpeed) {
                            walkSpeed += 128;
                        } else {
                            walkSpeed = maxSpeed;
                        }
                    } else if ((actor.moveFlags & 1) != 0) {
                        if (!actor.facingRight) {
                            entry.jump(8);
                        } else if (actor.state == 3) {
                            entry.jump(4);
                        }
                    } else if ((actor.moveFlags & 2) != 0) {
                        if (actor.facingRight) {
                            entry.jump(8);
                        } else if (actor.state == 3) {
                            entry.jump(4);
                        }
                    }
                } else {
                    entry.jump(3);
                }
            } else if ((actor.moveFlags & 16) == 0) {
                if (actor.kind == 1 && actor.state == 10) {
                    setPlayerAction(3);
                }
            }
            return;
        }
    }

    /**
     * Sets up a normal or boss level after spawning its map. The AI settings grow with level:
     * level 24 gives spawnInterval 12 and fireRate and enemyRate 5. A boss level spawns boss1 to
     * boss4 with (level - 1) / 40 + 3 hits and places nothing else.
     */
    public static void loadLevelMap() {
        loadMap();
        int usedKinds = 0;
        int mobList = ScriptObject.idOf("mob_list");
        int placed = 0;
        int spacing = (random.nextInt() & 3) + 4;
        int lastPlaced = 0;
        // Enemies per level: 3 for levels ending in 1 to 3, 4 for 4 to 6, 5 for 7 to 9.
        int enemiesLeft = (level % 10 - 1) / 3 + 3;
        GameMain.spawnInterval = Math.max(14 - level / 12, 6);
        fireRate = Math.min(2 + level / 8, 8);
        enemyRate = Math.min(2 + level / 8, 14);
        continueLeft = 0;
        spawnCounter = 0;
        if (bossIndex > 0) {
            ScriptObject.registers[0] = 0;
            bossEntry = ScriptObject.spawn("boss" + bossIndex);
            bossEntry.start(2);
            boss = (Actor)bossEntry.behavior;
            boss.vars[10] = (level - 1) / 40 + 3;
            return;
        }
        int sinceSpawn = 0;
        // An enemy goes on every spacing-th platform cell, spacing being 4 to 7. Rows 2 to height
        // - 3 are scanned, each from a random column 0 to 7, and fewer enemies are placed if the
        // cells run out.
        for (int y = 2; y < tileMap.height - 2; ++y) {
            for (int x = random.nextInt() & 7; x < tileMap.width - 1; ++x) {
                if (tileAt(x, y) == 1 && ++sinceSpawn == spacing) {
                    sinceSpawn = 0;
                    int kind;
                    if (gameMode == 0) {
                        // Story mode uses three kinds per ten levels (levels 11 to 20 give kinds 3
                        // to 5); survival picks from all twelve.
                        kind = randomRange(3) + (level - 1) / 10 * 3;
                    } else {
                        kind = randomRange(12);
                    }
                    // At most two different enemy kinds per level
                    if ((usedKinds & 1 << kind) == 0) {
                        // A third new kind is replaced by the last kind placed.
                        if (placed >= 2) {
                            kind = lastPlaced;
                        } else {
                            usedKinds |= 1 << kind;
                            ++placed;
                            lastPlaced = kind;
                        }
                    }
                    ScriptObject.registers[0] = 0;
                    ScriptObject entry = ScriptObject.allocate(ScriptObject.data[mobList + kind]);
                    entry.start(0);
                    entry.start(2);
                    setPosition(entry.behavior, x, y);
                    if (--enemiesLeft == 0) {
                        return;
                    }
                }
            }
        }
    }

    public static void bindMap() {
        tileMap = (TileMap)mapEntry.behavior;
    }

    /**
     * Story and boss levels take the layout group from the level (levels 1 to 10 use map0, and so
     * do 41 to 50); survival normal levels pick one of four at random.
     */
    public static void loadMap() {
        ScriptObject.registers[0] = 0;
        int mapIndex;
        if (gameMode != 0 && bossIndex <= 0) {
            mapIndex = randomRange(4);
        } else {
            mapIndex = (level - 1) / 10 % 4;
        }
        mapEntry = ScriptObject.spawn("map" + mapIndex);
        bindMap();
    }

    /**
     * Rebuilds the map's tiles from a packed layout. The source is script register 1 in the
     * tutorial, 9 on boss levels, the last digit of the level minus one in story mode (level 23
     * gives 2), and random 0 to 9 in survival. The first pass unpacks one bit per cell, lowest bit
     * first; the second turns each solid cell into a tile index chosen from its neighbours.
     */
    public static void loadMap(byte[] data) {
        mapEntry = ScriptObject.findByKind(100);
        tileMap = (TileMap)mapEntry.behavior;
        int source;
        if (tutorialStep > 0) {
            source = ScriptObject.registers[1];
        } else if (bossIndex > 0) {
            source = 9;
        } else if (gameMode == 0) {
            source = level % 10 - 1;
        } else {
            source = randomRange(10);
        }
        // Each layout is a 506-bit mask of solid cells
        int bit = source * 506;
        int cell = 0;
        while (cell < tileMap.width * tileMap.height) {
            // Cell i of layout s is bit s × 506 + i: for layout 2, cell 0 is bit 4 of byte 126.
            tileMap.tiles[cell] = (byte)(data[bit / 8] >>> (bit & 7) & 1);
            ++cell;
            ++bit;
        }
        tileMap.tileMask = 127;
        int out = 0;
        for (int row = 0; row < tileMap.height; ++row) {
            int col = 0;
            while (col < tileMap.width) {
                if (tileMap.getTile(col, row) > 0) {
                    int mask = 0;
                    if (tileMap.getTile(col, row - 1) > 0) {
                        mask |= 1;
                    }
                    if (tileMap.getTile(col, row + 1) > 0) {
                        mask |= 8;
                    }
                    if (tileMap.getTile(col - 1, row) > 0) {
                        mask |= 2;
                    }
                    if (tileMap.getTile(col + 1, row) > 0) {
                        mask |= 4;
                    }
                    // Example: solid cells to the left and right give mask 6, which matches index
                    // 3; one time in three (run 1) the next index 4, another tile for the same
                    // mask, is used instead. The inner loop moves at most one step.
                    for (int s = 1; s < tileShapes.length - 1; ++s) {
                        byte shape = tileShapes[s];
                        if (shape == mask) {
                            int run = randomRange(1, 3);
                            while (shape == tileShapes[s + 1] && --run == 0) {
                                ++s;
                            }
                            // Cells with a solid neighbour above or below get bit 0x80, which
                            // tileAt tests when classifying a cell.
                            if ((mask & 9) != 0) {
                                s |= 0x80;
                            }
                            // Cells are written in the order they were unpacked, so out equals row
                            // × width + col.
                            tileMap.tiles[out] = (byte)s;
                            break;
                        }
                    }
                }
                ++col;
                ++out;
            }
        }
    }

    /**
     * Height is the map height in pixels.
     */
    public static void drawBackground(Graphics g) {
        int[] colors = gradientColors[(level - 1) / 10 % 4];
        drawGradient(g, colors[0], colors[1], tileMap.assets.tileHeight * tileMap.height);
    }

    /**
     * Fills 16 bands, band i getting i / 16 of the way from fromColor to toColor, so the last band
     * is 15/16 of the way. Each rectangle is taller than its band, and later bands paint over the
     * overlap. Example, red from 0xFF to 0x44 at band 8: 255 + (68 - 255) × 8 / 16 = 162.
     */
    public static void drawGradient(Graphics g, int fromColor, int toColor, int height) {
        int stripe = height / 16;
        int r0 = fromColor >>> 16 & 0xFF;
        int g0 = fromColor >>> 8 & 0xFF;
        int b0 = fromColor & 0xFF;
        int r1 = toColor >>> 16 & 0xFF;
        int g1 = toColor >>> 8 & 0xFF;
        int b1 = toColor & 0xFF;
        int i = 0;
        int y = 0;
        while (i < 16) {
            g.setColor(r0 + (r1 - r0) * i / 16, g0 + (g1 - g0) * i / 16, b0 + (b1 - b0) * i / 16);
            g.fillRect(0, y, 128, y + stripe);
            ++i;
            y += stripe;
        }
    }

    /**
     * Score top-left, the word's letters top-right, lives and the three upgrade levels along the
     * bottom; '~' with two digits is a TextRenderer code of the same form updateLabLine builds
     * from an item's itemIndex.
     */
    public static void drawHud() {
        int x = 89;
        TextRenderer.drawString("KELİME:", x, 2, 1, 0);
        TextRenderer.drawBytes(GameMain.passwordBuffer, x, 8, 0, 0);
        TextRenderer.setText("PUAN: ").append(score);
        TextRenderer.drawBuffer(7, 2, 1, 0);
        TextRenderer.setText("~36 X ").append(hakCount);
        TextRenderer.drawBuffer(7, 117, 0, 0);
        TextRenderer.setText("~06").append(biagraLevel).append(" ~11").append(manyFlyLevel).append(" ~22").append(longerLevel);
        TextRenderer.drawBuffer(70, 117, 0, 0);
    }

    /**
     * Runs once each time the level screen is entered while not ready.
     */
    public static void startLevel() {
        bossEntry = null;
        boss = null;
        dialogId = 0;
        // A cleared tutorial step moves to the next one. After step 3 the tutorial ends: back to
        // the title when it was started from the main menu, otherwise on to level 1, since
        // resetProgress runs on every step change.
        if (tutorialStep < 0) {
            tutorialStep = -tutorialStep + 1;
            if (tutorialStep > 3) {
                tutorialStep = 0;
                if (tutorialNext) {
                    tutorialNext = false;
                    // The fade that brought this level in is over; left running it would bring the
                    // level screen back.
                    fadeDirection = 0;
                    screenState = 2;
                    return;
                }
            }
            resetProgress();
        }
        if (tutorialStep > 0) {
            ScriptObject.runScript("tutorial" + tutorialStep);
            mapEntry = ScriptObject.findByKind(100);
            bindMap();
            levelTitleTimer = 0;
        } else {
            // A cleared level advances; story mode saves when reaching 11, 21, 31 and so on,
            // survival after every level.
            if (level < 0) {
                level = -level + 1;
                if (gameMode == 0) {
                    if (level > 1 && level % 10 == 1) {
                        saveGame();
                    }
                } else {
                    saveGame();
                }
            }
            // Every tenth level is a boss level: level 10 gives boss 1, level 40 boss 4, level 50
            // boss 1 again. Other levels keep 0, because 1 + (-1) % 4 is 0 in Java.
            bossIndex = level / 10;
            if (bossIndex * 10 != level) {
                bossIndex = 0;
            }
            bossIndex = 1 + (bossIndex - 1) % 4;
            loadLevelMap();
            levelTitleTimer = 16;
        }
        Behavior.cameraY = 0;
        // Camera centred horizontally on the map; the tile cache is rendered before setupEntities
        // collects the objects that the tutorial script or loadLevelMap created.
        Behavior.cameraX = (tileMap.assets.tileWidth * tileMap.width - 128) / 2;
        tileMap.renderCache(mapEntry);
        TileMap.scrollX = 0;
        
        setupEntities();
        
        screenReady[4] = true;
        endTimer = 0;
        respawnTimer = 0;
        treasureState = 0;
        treasureDelay = 0;
        treasureTimer = 0;
        treasureIndex = 0;
        treasureCount = 0;
        hudTimer = 16;
        // Reseeded so each level's rolls start fresh, then the level is revealed.
        random.setSeed(System.currentTimeMillis());
        startFadeOut(1);
    }

    /**
     * One frame of a level: setup if needed, scrolling, a tick of all script objects, then
     * flashes, titles, the HUD, messages, and the end-of-level and treasure logic on top.
     */
    public static void runGameScreen() {
        if (!screenReady[4]) {
            startLevel();
        }
        int hudH = 32;
        fillColorRect(0, 128 - hudH, 128, hudH, 0);
        // Vertical scroll follows the player: on row 14 it is (14 - 10) × 10 / 4 = 10, kept
        // between 0 and 12.
        TileMap.scrollY = Math.max(0, (player.y / 1024 - 10) * 10 / 4);
        TileMap.scrollY = Math.min(TileMap.scrollY, 12);
        Behavior.cameraY = TileMap.scrollY;
        ScriptObject.tickAll();
        if (bonusTimer > 0) {
            ScriptObject.dirty = (--bonusTimer == 0);
            if (toggle) {
                fillColorRect(0, 0, 128, 128, 0xFFFFFF);
            }
        }
        if (levelTitleTimer > 0) {
            --levelTitleTimer;
            if (bossIndex > 0) {
                TextRenderer.setText("FİNAL BÖLÜMÜ");
            } else if (tutorialStep != 0) {
                TextRenderer.setText("EĞİTİM ");
            } else {
                TextRenderer.setText("BÖLÜM ").append(Math.abs(level));
            }
            TextRenderer.drawBuffer(64, 64, 0, Assets.ANCHOR_CENTER);
        }
        drawHud();
        if (messageTimer > 0) {
            --messageTimer;
            TextRenderer.setText(message);
            TextRenderer.drawBuffer(64, 42, 0, Assets.ANCHOR_CENTER);
        }
        if (endTimer > 1) {
            // The last ten ticks wait until no treasure is left on screen
            if ((endTimer > 10 || countItems() == 0) && --endTimer == 1) {
                // Next screen: story mode at level 40 or beyond goes to the ending, survival goes
                // to the lab after every even level, and anything else goes to the next level.
                // Fading from screen 4 to screen 4 marks it not ready, so startLevel runs again.
                if (gameMode == 0 && Math.abs(level) >= 40) {
                    startFadeIn(7);
                } else if (gameMode == 1 && (Math.abs(level) & 1) == 0) {
                    startFadeIn(3);
                } else {
                    startFadeIn(4);
                }
            }
        } else if (treasureState > 1) {
            TextRenderer.drawString("HAZİNE YAĞMURU!!!", 64, 64, 0, Assets.ANCHOR_CENTER);
            --treasureState;
        } else if (treasureState == 1) {
            TextRenderer.setText("HAZİNE:").append(treasureCount);
            TextRenderer.drawBuffer(6, 8, 0, 0);
            // Every 32 frames the delay shrinks by one, down to 12.
            if ((frameCounter & 31) == 0 && --treasureDelay < 12) {
                treasureDelay = 12;
            }
            if (treasureTimer > treasureDelay) {
                int tx = randomRange(2, tileMap.width - 3);
                if (treasureIndex < (GameData.dropWeights[0].length - 4) * 6) {
                    ++treasureIndex;
                }
                // Treasures fall from the top row in a random column 2 to width - 3.
                ScriptObject entry = spawnItem(tx * 1024, 0, 1 + weightedPick(GameData.dropWeights[0]));
                entry.behavior.vars[1] = entry.behavior.vars[3];
                entry.behavior.vars[3] = 0;
                entry.ticks = 0;
                treasureTimer = 0;
            } else {
                ++treasureTimer;
            }
        }
        if (dialogId > 0) {
            drawDialog(3, 10, 6);
            ScriptObject.dirty = dialogId == 0;
            if (ScriptObject.dirty) {
                hudTimer = 2;
            }
        }
        // Enabled from the intro: * raises all three upgrades, and 0 ends the level one level
        // further on, with endTimer 2 leaving on the next tick.
        if (upgradePending) {
            if (isKeyStar()) {
                ++longerLevel;
                ++biagraLevel;
                ++manyFlyLevel;
                keys = 0;
                message = "UPGRADE!!!";
                messageTimer = 50;
                hudTimer = 2;
            } else if (isKeyZero()) {
                ++level;
                tutorialStep = 0;
                GameMain.endTimer = 2;
                keys = 0;
            }
        }
    }

    /**
     * Loads line index of dialog dialogId into ScriptObject.buffer and returns that shared array,
     * so each call overwrites what the last one returned; a blockSize of 0 means there is no such
     * line.
     */
    public static byte[] getDialogLine(int index) {
        ScriptObject.skipBlocks(dialogId, index);
        return ScriptObject.buffer;
    }

    /**
     * Opens dialog number question from its first line, typing from byte 1.
     */
    public static void setQuestion(int question) {
        dialogStart = 0;
        dialogLine = 0;
        dialogCursor = 1;
        dialogId = question;
        dialogDone = false;
    }

    /**
     * Draws the dialog box and types one page of up to lines lines, one byte per tick or four with
     * the skip key. When the page is full or the text ends, a key press shows the next page or
     * closes the dialog.
     */
    public static void drawDialog(int x, int y, int lines) {
        // Box height is lines × 6 × 128 / 100: 6 lines give 46 pixels.
        fillOutlineRect(6, 6, 115, lines * 6 * 128 / 100, 16777215, 0);
        if (dialogId == 0) {
            return;
        }
        if (dialogDone && (isFire() || isSkipKey())) {
            keys = 0;
            dialogDone = false;
            dialogCursor = 1;
            getDialogLine(++dialogLine);
            // No next line means the dialog is over.
            if (ScriptObject.blockSize == 0) {
                dialogId = 0;
                return;
            }
            dialogStart = dialogLine;
        }
        // A fire press that reaches this check closes the whole dialog.
        if (isFire()) {
            clearKeys();
            dialogId = 0;
            return;
        }
        // Finished lines of the page are redrawn every tick, 7 pixels apart.
        int i = dialogStart;
        while (i < dialogLine) {
            TextRenderer.drawBytes(getDialogLine(i), x, y, 0, 0);
            ++i;
            y += 7;
        }
        byte[] line = getDialogLine(i);
        // The blinking '_' cursor and the terminator are written straight into the shared script
        // buffer, which the next getDialogLine call reloads.
        if (dialogDone && toggle) {
            line[dialogCursor + 1] = 95;
            line[dialogCursor + 2] = 0;
        } else {
            line[dialogCursor + 1] = 0;
        }
        TextRenderer.drawBytes(line, x, y, 0, 0);
        if (dialogDone) {
            return;
        }
        dialogCursor += (isSkipKey() ? 4 : 1);
        // End of a line: typing goes on with the next line, unless the page is full or the text
        // ends, in which case the page waits for a key; clearing flag 16 stops the held key from
        // turning the page at once.
        if (dialogCursor >= ScriptObject.blockSize) {
            dialogCursor = ScriptObject.blockSize;
            getDialogLine(++dialogLine);
            if (dialogLine - dialogStart >= lines || ScriptObject.blockSize == 0) {
                --dialogLine;
                keys &= ~0x10;
                dialogDone = true;
            } else {
                dialogCursor = 1;
            }
        }
    }

    /**
     * Counts items (kinds 30 to 49) in the first 44 behavior pool slots; the level's exit waits
     * for this count to reach zero.
     */
    public static int countItems() {
        int count = 0;
        int i = 0;
        while (i < 44) {
            Behavior behavior = Behavior.pool[i];
            if (behavior.kind >= 30 && behavior.kind < 50) {
                ++count;
            }
            ++i;
        }
        return count;
    }

    public static void initTitle() {
        ScriptObject.spawn("titleScreen");
        titleImage = Assets.findSprite("title_im");
        menuIndex = 0;
        gameMode = 0;
        menuSelection = 0;
        menuSlide = 12;
        screenReady[2] = true;
        startFadeOut(1);
        titleActive = true;
    }

    /**
     * Title screen: a press-any-key stage, then the menus. The right soft key exits.
     */
    public static void runTitle() {
        if (!screenReady[2]) {
            initTitle();
        }
        // The sound label is refreshed from settings every tick, so a toggle shows at once.
        menuLabels[3] = GameData.soundLabels[settings[0]];
        titleImage.draw(0, 8, 0);
        if (titleActive) {
            if (blink) {
                TextRenderer.drawString("BİR TUŞA BASIN!", 64, 64, 0, Assets.ANCHOR_CENTER);
            }
            if (anyKeyHeld()) {
                clearKeys();
                titleActive = false;
            }
            return;
        }
        int choice = drawMenu(menuLabelSets[menuIndex], 64, 42, true);
        if (isRightSoftKey()) {
            exitGame();
            return;
        }
        if (choice < 0) {
            return;
        }
        // Set before the choice is handled: -1 on the main menu, 0 in the story menu, 1 in the
        // survival menu; save slots and level rules depend on it.
        gameMode = menuIndex - 1;
        if (menuIndex == 0) {
            switch (choice) {
                case 0: {
                    menuIndex = 1;
                    menuSelection = 0;
                    break;
                }
                case 1: {
                    menuIndex = 2;
                    menuSelection = 0;
                    break;
                }
                // Tutorial from the main menu: tutorialNext brings the player back here after step
                // 3.
                case 2: {
                    resetProgress();
                    tutorialStep = 1;
                    tutorialNext = true;
                    startFadeIn(4);
                    return;
                }
                case 3: {
                    toggleSound();
                    break;
                }
                case 4: {
                    exitGame();
                    break;
                }
                default:
                    break;
            }
        } else {
            // New game: progress is reset and the tutorial plays first, leading into level 1.
            if (choice == 0) {
                resetProgress();
                tutorialStep = 1;
                tutorialNext = false;
                startFadeIn(4);
                return;
            }
            // Continue: load this mode's save slot and start the saved level.
            if (choice == 1) {
                loadGame();
                startFadeIn(4);
                return;
            }
            if ((menuIndex == 1 && choice == 2) || (menuIndex == 2 && choice == 3)) {
                menuIndex = 0;
                menuSelection = 0;
            } else if (choice == 2 && menuIndex == 2) {
                loadGame();
                startFadeIn(3);
                return;
            }
        }
    }
    
    /**
     * Price of the next level of an upgrade, column 0 of the row for its current level; empty when
     * that price is not positive.
     */
    public static String getLabelSuffix(int index) {
        short value = GameData.labPrices[index][0];
        if (value > 0) {
            return " " + value;
        }
        return "";
    }

    /**
     * labTextsDirty makes runLab build the upgrade rows on its first tick.
     */
    public static void initLab() {
        ScriptObject.spawn("labScreen");
        menuSelection = 0;
        menuSlide = 12;
        labDelay = 0;
        labItem = null;
        labTextsDirty = true;
        screenReady[3] = true;
        startFadeOut(1);
    }

    /**
     * Shows the preview item's icon on lab row 4 or 5 and resets the other row to its plain label,
     * so only the selected row has an icon. itemIndex 7 gives ~07 and 42 gives ~42.
     */
    public static void updateLabLine(int row) {
        Actor actor = (Actor)labItem.behavior;
        actor.refresh();
        byte icon = actor.itemIndex;
        String label;
        if (row == 4) {
            label = harfLabel;
            labRowTexts[5] = rasgeleLabel + "  ";
        } else {
            label = rasgeleLabel;
            labRowTexts[4] = harfLabel + "  ";
        }
        labRowTexts[row] = label + (icon < 10 ? ("~0" + icon) : "~" + icon);
    }

    /**
     * Lab screen. A purchase needs a score strictly above the row's price: the continue row costs
     * -1, upgrade rows use the price for their current level, and item rows use the fixed prices
     * in labPrices[0][4] and [0][5].
     */
    public static void runLab() {
        if (!screenReady[3]) {
            initLab();
        }
        fillColorRect(0, 0, 128, 128, 0);
        short value;
        switch (menuSelection) {
            case 0:
                value = -1;
                break;
            case 1:
                value = GameData.labPrices[biagraLevel][0];
                break;
            case 2:
                value = GameData.labPrices[longerLevel][0];
                break;
            case 3:
                value = GameData.labPrices[manyFlyLevel][0];
                break;
            default:
                value = GameData.labPrices[0][menuSelection];
                break;
        }
        if (labTextsDirty) {
            labRowTexts[1] = "BIAGRA" + getLabelSuffix(biagraLevel);
            labRowTexts[2] = "DAHA UZAĞA" + getLabelSuffix(longerLevel);
            labRowTexts[3] = "ÇOK ÜFLE" + getLabelSuffix(GameMain.manyFlyLevel);
            labTextsDirty = false;
        }
        int choice = drawMenu(labRowTexts, 64, 25, labDelay == 0);
        if (labDelay > 0) {
            --labDelay;
        }
        // Item rows: with no delay the preview item is replaced every tick, row 4 by a letter and
        // row 5 by a random drop type, so a purchase gets whichever item was on screen on the tick
        // of the press.
        if (menuSelection == 4 || menuSelection == 5) {
            if (labDelay == 0) {
                if (labItem != null) {
                    labItem.release();
                }
                labItem = spawnDrop(0, 15616, menuSelection == 4 ? 2 : randomRange(3));
                ScriptObject.dirty = false;
            }
            if (labItem != null) {
                Actor actor = (Actor)labItem.behavior;
                actor.visible = false;
                actor.refresh();
                updateLabLine(menuSelection);
            }
        }
        GameMain.drawHud();
        if (GameMain.bonusTimer > 0) {
            --GameMain.bonusTimer;
            if (GameCanvas.toggle) {
                fillColorRect(0, 0, 128, 128, 0xFFFFFF);
            }
            TextRenderer.drawString("SÜPER BONUS!", 64, 64, 0, Assets.ANCHOR_CENTER);
        }
        // Upgrades stop at 3; choosing one at the cap spends nothing.
        if (labDelay == 0 && choice >= 0 && GameMain.score > value) {
            GameMain.clearKeys();
            switch (choice) {
                case 0: {
                    GameMain.startFadeIn(4);
                    return;
                }
                case 1: {
                    if (GameMain.biagraLevel < 3) {
                        labTextsDirty = true;
                        ++GameMain.biagraLevel;
                        break;
                    }
                    return;
                }
                case 2: {
                    if (GameMain.longerLevel < 3) {
                        ++GameMain.longerLevel;
                        labTextsDirty = true;
                        break;
                    }
                    return;
                }
                case 3: {
                    if (GameMain.manyFlyLevel < 3) {
                        ++GameMain.manyFlyLevel;
                        labTextsDirty = true;
                        break;
                    }
                    return;
                }
                case 4:
                case 5: {
                    // A bought item acts as if picked up and also gives its points; a completed
                    // word makes the lockout last as long as the flash.
                    GameMain.applyItem((Actor)labItem.behavior);
                    GameMain.score += GameMain.labItem.behavior.vars[10];
                    if (GameMain.bonusTimer > 0) {
                        labDelay = GameMain.bonusTimer;
                    }
                    break;
                }
                default:
                    break;
            }
            if (labDelay == 0) {
                labDelay = 10;
            }
            // The price is taken after the effect; the continue row returns before reaching here.
            GameMain.score -= value;
        }
    }

    /**
     * Opens the pause menu on its first row; marking screen 5 ready stops tick from releasing the
     * level's objects.
     */
    public static void resetMenu() {
        menuSelection = 0;
        menuSlide = 12;
        screenReady[5] = true;
    }

    /**
     * Pause menu: resuming returns to the level without setup, since screenReady[4] stays set;
     * quitting fades to the title and marks the level for a fresh start.
     */
    public static void runPauseMenu() {
        // Nothing is handled while a fade to another screen is pending.
        if (fadeDirection > 0) {
            return;
        }
        pauseMenuLabels[1] = GameData.soundLabels[settings[0]];
        switch (drawMenu(pauseMenuLabels, 64, 32, true)) {
            case -1: {
                return;
            }
            case 0: {
                screenState = 4;
                break;
            }
            case 1: {
                toggleSound();
                break;
            }
            case 2: {
                startFadeIn(2);
                screenReady[4] = false;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Draws the rows 16 pixels apart and returns the selected row on fire, or -1. While menuSlide
     * runs, only empty boxes growing from the centre are drawn (half-widths 6, 12, 24, 48). Up and
     * down wrap around. With navigate false no keys are read and frameCounter is advanced instead.
     */
    public static int drawMenu(String[] items, int x, int y, boolean navigate) {
        int rowHeight = 16;
        int i = 0;
        while (i < items.length) {
            if (menuSlide != 0) {
                int halfWidth = 128 * menuSlide >> 7 >> 1;
                fillOutlineRect(64 - halfWidth, y - (rowHeight >> 2) - 2, halfWidth << 1, 12, 0xFFFFFF, 0);
            } else {
                TextRenderer.wobble = menuSelection == i;
                fillOutlineRect(3, y - (rowHeight >> 2) - 2, 121, 12, 16777215, 0);
                TextRenderer.drawString(items[i], x, y, TextRenderer.wobble ? 1 : 0, Assets.ANCHOR_CENTER);
            }
            ++i;
            y += rowHeight;
        }
        if (menuSlide != 0 && (menuSlide += menuSlide) >= 128) {
            menuSlide = 0;
        }
        TextRenderer.wobble = false;
        if (navigate) {
            if (isFire()) {
                clearKeys();
                return menuSelection;
            }
            if (isUp()) {
                clearKeys();
                if (--menuSelection < 0) {
                    menuSelection = items.length - 1;
                }
            } else if (isDown()) {
                if (++menuSelection >= items.length) {
                    menuSelection = 0;
                }
                clearKeys();
            }
        } else {
            ++frameCounter;
        }
        return -1;
    }

    /**
     * Spawns the screen's script, marks the screen ready and reveals it.
     */
    public static void startScreen(int screen, String name) {
        ScriptObject.spawn(name);
        screenReady[screen] = true;
        startFadeOut(1);
    }

    /**
     * Intro, game-over and ending screens: script objects update, and once the reveal is over,
     * messageTimer, which script event 2 sets, decides when to fade to the title.
     */
    public static void runScreen(int screen, String name) {
        if (!screenReady[screen]) {
            startScreen(screen, name);
        }
        ScriptObject.updateAll();
        if (fadeTimer > 0) {
            return;
        }
        // A negative timer waits for a key press instead of counting down
        if (messageTimer < 0) {
            if (isFire()) {
                clearKeys();
                startFadeIn(2);
            }
        } else if (--messageTimer <= 0) {
            clearKeys();
            startFadeIn(2);
        }
    }

    /**
     * Fresh run: 3 lives, no score or upgrades, level 1, empty word.
     */
    public static void resetProgress() {
        hakCount = 3;
        score = 0;
        biagraLevel = 0;
        manyFlyLevel = 0;
        longerLevel = 0;
        level = 1;
        passwordBuffer[3] = 95;
        passwordBuffer[2] = 95;
        passwordBuffer[1] = 95;
        passwordBuffer[0] = 95;
    }

    /**
     * Writes a 19-byte record: marker -2, lives, the three upgrades, level as a short, score as an
     * int and the eight word bytes. It goes into recordData at 0 for story and 32 for survival,
     * and is then saved. Any error is dropped and nothing is saved.
     */
    public static void saveGame() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(32);
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(-2);
            out.writeByte(hakCount);
            out.writeByte(longerLevel);
            out.writeByte(manyFlyLevel);
            out.writeByte(biagraLevel);
            out.writeShort(level);
            out.writeInt(score);
            out.write(passwordBuffer);
            out.flush();
            byte[] bs = bytes.toByteArray();
            System.arraycopy(bs, 0, recordData, gameMode * 64 / 2, bs.length);
            bytes.close();
            saveData();
            if (gameMode == 0) {
                message = "OYUN KAYDEDİLDİ!";
                messageTimer = 20;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads this mode's slot. Story mode keeps only the saved level and starts it with fresh
     * lives, score, upgrades and word; survival restores everything. Without the -2 marker, or on
     * a read error, progress is reset and false is returned.
     */
    public static boolean loadGame() {
        loadSettings();
        ByteArrayInputStream bytes = new ByteArrayInputStream(recordData, gameMode * 64 / 2, 32);
        DataInputStream in = new DataInputStream(bytes);
        tutorialStep = 0;
        tutorialNext = false;
        try {
            if (in.readByte() == -2) {
                hakCount = in.readByte();
                longerLevel = in.readByte();
                manyFlyLevel = in.readByte();
                biagraLevel = in.readByte();
                level = in.readShort();
                score = in.readInt();
                in.read(passwordBuffer);
                if (gameMode == 0) {
                    int savedLevel = level;
                    resetProgress();
                    level = savedLevel;
                }
                return true;
            }
        } catch (Exception ex) {
        }
        resetProgress();
        return false;
    }

    public static int signOf(int value) {
        if (value > 0) {
            return 1;
        }
        if (value == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Result in 0 to bound - 1.
     */
    public static int randomRange(int bound) {
        return Math.abs(random.nextInt()) % bound;
    }

    /**
     * Both ends included: randomRange(1, 3) gives 1, 2 or 3.
     */
    public static int randomRange(int min, int max) {
        return randomRange(max - min + 1) + min;
    }

    /**
     * Weights are out of 1024: the first index whose running total exceeds a roll of 0 to 1023
     * wins, and index 0 if the total never does. With {512, 256, 256}, a roll of 700 gives 1.
     */
    public static int weightedPick(short[] weights) {
        int roll = random.nextInt() & 1023;
        int sum = 0;
        for (int i = 0; i < weights.length; ++i) {
            sum += weights[i];
            if (roll < sum) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pauses, silences all sounds and shuts the game down.
     */
    public static void exitGame() {
        paused = true;
        ScriptObject.stopAllSounds();
        shutdown();
    }
}
