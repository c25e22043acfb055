/*
 * Holds the game's layout and run state as public static fields with no methods, so any code that
 * reads or writes them shares one copy per class loader, and there is no call order to keep.
 * Mutable fields start from the values written here. The fixed tables are final, and the
 * fourteen-row creature tables line up row for row. Parallel arrays come in sets of 3, 5, 20 and
 * 50 entries.
 */
package com.belrovan.talkingecopanda;

public class LayoutConfig {
    public static int panelHome = 300;
    public static float zoomFactor = 0.0f;
    public static float uiScale = 1.0f;
    /**
     * The atlases' size in pixels; AtlasRegions' 0..1 coordinates are fractions of it.
     */
    public static float atlasScale = 1024.0f;
    public static float virtualHeight = 1080.0f;
    public static int bufferSize = 2048;
    /**
     * The key fields keyLeft, keyRight, keyUp, keyDown and lastKey start as char 0, which is not a
     * printable key.
     */
    public static char keyLeft = 0;
    public static char keyRight = 0;
    public static boolean paused = false;
    public static int score = 0;
    public static int combo = 0;
    /**
     * energy, below, also starts at 10, so a fresh game begins with energy equal to this value.
     */
    public static int maxLives = 10;
    public static char keyUp = 0;
    public static char keyDown = 0;
    public static int scene = 0;
    /**
     * Java zero-fills new arrays, so all five rows of two start at 0.
     */
    public static int[][] slotGrid = new int[5][2];
    public static float offsetX = 0.0f;
    public static float offsetY = 0.0f;
    /**
     * 360 rows of two floats, all 0.0f at start; nothing in this class fills them.
     */
    public static float[][] angleTable = new float[360][2];
    /**
     * Has no initializer, so it is 0.0f until something assigns it, and a float division by it
     * before then yields infinity or NaN rather than an exception.
     */
    public static float aspectRatio;
    public static int resultStep = 0;
    public static int bestScore = 0;
    public static int touchStartY = 0;
    public static int fadeInStep = 0;
    public static int fadeStep = 0;
    public static char lastKey = 0;
    public static int scoreOverBest = -5;
    /**
     * Each of the three colour arrays tintColor, scoreColor and bestColor holds three values, all
     * between 0 and 1.
     */
    public static float[] tintColor = {1.0f, 1.0f, 1.0f};
    public static float[] scoreColor = {0.78f, 0.53f, 0.0f};
    public static float[] bestColor = {0.63f, 0.43f, 0.13f};
    public static float[] backdropRect = {0.0f, -80.0f, 1920.0f, 980.0f};
    public static float[] wallRect = {0.0f, 700.0f, 960.0f, 640.0f};
    public static float[] panelRect = {500.0f, 300.0f, 162.0f, 117.0f};
    public static float panelAngle = 0.0f;
    public static int panelFrame = 0;
    public static int hoverIndex = 0;
    public static float velocityX = 0.0f;
    public static float velocityY = 0.0f;
    public static int energy = 10;
    /**
     * Ten entries, as many as the full energy.
     */
    public static int[] iconAlphas = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    /**
     * final fixes only the array reference; elements such as iconSize[0] can still be reassigned,
     * and the same holds for every final array here.
     */
    public static final float[] iconSize = {64.0f, 54.0f};
    public static final float[] iconBarPos = {600.0f, 40.0f};
    public static float[] scoreLabel = {1700.0f, 100.0f, 117.0f};
    public static float[] buttonRect = {40.0f, 40.0f, 150.0f, 150.0f};
    public static float[] badgeRect = {120.0f, 110.0f, 110.0f, 85.0f};
    public static float badgeMargin = 10.0f;
    public static int stageIndex = 0;
    public static int stageCount = 1;
    public static boolean soundOn = true;
    public static int animPhase = 0;
    public static boolean badgeShown = false;
    public static int retryCount = 0;
    /**
     * Twenty entries each, typed out by hand, so unlockedFlags and unlockTimers must be kept the
     * same length.
     */
    public static boolean[] unlockedFlags = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    public static int[] unlockTimers = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static float[] hintRect = {0.0f, 0.0f, 920.0f, 266.0f};
    public static float[] cursorPos = {0.0f, 0.0f};
    public static final float[] cursorSize = {46.0f, 50.0f};
    public static boolean musicOn = true;
    public static boolean cursorShown = true;
    public static float[] cameraPos = {0.0f, 0.0f};
    public static int cursorFrame = 0;
    public static int panelAnimFrame = 10;
    public static int comboThreshold = 5;
    public static int spawnIndex = 0;
    public static int bonusIndex = 0;
    public static boolean gameActive = true;
    public static float[] dialogRect = {0.0f, 0.0f, 951.0f, 486.0f};
    public static int dialogStep = 20;
    public static int dialogWord = 0;
    public static int dialogLayer = 0;
    public static float[][] wordPositions = new float[5][2];
    public static int[] wordLayers = new int[5];
    public static int nextWordSlot = 0;
    public static int[] wordKinds = new int[5];
    /**
     * wordPositions, wordLayers, wordKinds and wordActive each have five entries, and nextWordSlot
     * starts at the first of them.
     */
    public static boolean[] wordActive = {false, false, false, false, false};
    /**
     * Fifteen rows, one more than the fourteen rows of timingTable, bodySizes, hitBoxes,
     * eyeLayouts and eyeFrameSets. The first column is 454 in every row but the last.
     */
    public static final float[][] wordSizes = {
        {454.0f, 152.0f},
        {454.0f, 142.0f},
        {454.0f, 178.0f},
        {454.0f, 202.0f},
        {454.0f, 151.0f},
        {454.0f, 156.0f},
        {454.0f, 119.0f},
        {454.0f, 118.0f},
        {454.0f, 128.0f},
        {454.0f, 115.0f},
        {454.0f, 115.0f},
        {454.0f, 116.0f},
        {454.0f, 111.0f},
        {454.0f, 113.0f},
        {307.0f, 111.0f}
    };
    /**
     * Fourteen rows of two values. The first column never decreases from row to row (500, 600,
     * 650, 700, 1000), while the second rises and then drops to 200 in the last two rows.
     */
    public static final int[][] timingTable = {
        {500, 100},
        {600, 100},
        {600, 250},
        {600, 250},
        {650, 300},
        {650, 300},
        {700, 300},
        {700, 300},
        {700, 300},
        {700, 300},
        {700, 300},
        {700, 300},
        {1000, 200},
        {1000, 200}
    };
    /**
     * Fourteen rows, the same count as hitBoxes, eyeLayouts and eyeFrameSets.
     */
    public static final float[][] bodySizes = {
        {526.0f, 187.0f},
        {348.0f, 287.0f},
        {352.0f, 215.0f},
        {361.0f, 257.0f},
        {311.0f, 179.0f},
        {316.0f, 172.0f},
        {309.0f, 143.0f},
        {318.0f, 159.0f},
        {348.0f, 136.0f},
        {291.0f, 135.0f},
        {229.0f, 127.0f},
        {277.0f, 134.0f},
        {300.0f, 116.0f},
        {289.0f, 114.0f}
    };
    /**
     * Four values per row. In every row the first plus the third never exceeds the bodySizes width
     * of the same row, and the second plus the fourth never exceeds its height. For example, in
     * row 0, 60 + 450 = 510 ≤ 526 and 10 + 162 = 172 ≤ 187.
     */
    public static final float[][] hitBoxes = {
        {60.0f, 10.0f, 450.0f, 162.0f},
        {120.0f, 100.0f, 183.0f, 172.0f},
        {0.0f, 0.0f, 350.0f, 200.0f},
        {0.0f, 15.0f, 345.0f, 227.0f},
        {22.0f, 10.0f, 270.0f, 154.0f},
        {35.0f, 10.0f, 260.0f, 147.0f},
        {25.0f, 10.0f, 264.0f, 118.0f},
        {30.0f, 10.0f, 268.0f, 134.0f},
        {35.0f, 5.0f, 300.0f, 116.0f},
        {20.0f, 5.0f, 251.0f, 115.0f},
        {5.0f, 5.0f, 220.0f, 107.0f},
        {15.0f, 5.0f, 245.0f, 115.0f},
        {10.0f, 3.0f, 270.0f, 100.0f},
        {5.0f, 5.0f, 280.0f, 95.0f}
    };
    /**
     * Eight values per row. From row 2 on, the second and fourth values match, as do the fifth and
     * sixth and the seventh and eighth. Only rows 0 and 1 differ, for example 144 against 124 and
     * 64 against 103.
     */
    public static final float[][] eyeLayouts = {
        {66.0f, 144.0f, 216.0f, 124.0f, 64.0f, 103.0f, 2.7916667f, 4.5f},
        {129.0f, 244.0f, 280.0f, 224.0f, 64.0f, 103.0f, 2.7916667f, 4.5f},
        {92.0f, 172.0f, 264.0f, 172.0f, 62.0f, 62.0f, 4.642857f, 4.642857f},
        {104.0f, 215.0f, 280.0f, 215.0f, 62.0f, 62.0f, 4.642857f, 4.642857f},
        {74.0f, 138.0f, 236.0f, 138.0f, 62.0f, 62.0f, 4.642857f, 4.642857f},
        {76.0f, 129.0f, 241.0f, 129.0f, 62.0f, 62.0f, 4.642857f, 4.642857f},
        {72.0f, 101.0f, 235.0f, 101.0f, 63.0f, 63.0f, 5.5f, 5.5f},
        {76.0f, 117.0f, 243.0f, 117.0f, 63.0f, 63.0f, 5.5f, 5.5f},
        {81.0f, 93.0f, 266.0f, 93.0f, 63.0f, 63.0f, 5.5f, 5.5f},
        {68.0f, 95.0f, 220.0f, 95.0f, 57.0f, 57.0f, 4.2619047f, 4.2619047f},
        {53.0f, 88.0f, 174.0f, 88.0f, 57.0f, 57.0f, 4.2619047f, 4.2619047f},
        {63.0f, 94.0f, 211.0f, 94.0f, 57.0f, 57.0f, 4.9722223f, 4.9722223f},
        {71.0f, 76.0f, 228.0f, 76.0f, 57.0f, 57.0f, 4.9722223f, 4.9722223f},
        {67.0f, 74.0f, 218.0f, 74.0f, 57.0f, 57.0f, 4.9722223f, 4.9722223f}
    };
    public static final float[] extraEyeOffsets = {333.0f, 144.0f, 467.0f, 144.0f};
    /**
     * Values range from 0 to 2. Value 2 appears only in rows 0 and 1, the same rows where
     * eyeLayouts has unequal pairs.
     */
    public static final int[] eyeFrameSets = {2, 2, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1};
    /**
     * The values 7, 6 and 9 all lie within 0..13, the row range of the fourteen-row tables.
     */
    public static final int[] bonusKinds = {7, 6, 9};
    /**
     * The arrays from characterRects through cardMatched each have three entries. The literal ones are written
     * out, so their lengths change only by hand.
     */
    public static float[][] characterRects = new float[3][4];
    public static int[] characterBobAngles = new int[3];
    public static boolean[] characterVisible = {false, false, false};
    /**
     * Frames since each creature last blinked.
     */
    public static float[] blinkTimers = new float[3];
    public static boolean[] characterBehind = new boolean[3];
    public static int[] characterKinds = {0, 0, 0};
    public static boolean[] cardMatched = {false, false, false};
    /**
     * Two counts totalling 9.
     */
    public static int[] rowCounts = {4, 5};
    public static int[][] eyeStates = new int[3][2];
    public static float[][] cardPositions = new float[3][2];
    public static float[][] cardBounds = new float[3][4];
    /**
     * Three offsets spaced 80 apart, matching the three entries of columnCounts and columnX.
     */
    public static int[] columnOffsets = {0, 80, 160};
    public static int[] columnCounts = new int[3];
    public static int activeColumn = 0;
    public static float[] columnX = new float[3];
    public static float[] backgroundRect = {0.0f, 0.0f, 662.0f, 474.0f};
    public static float[] recordRect = {0.0f, 0.0f, 492.0f, 372.0f};
    /**
     * The first value is negative, unlike the other rects here.
     */
    public static float[] logoRect = {-181.0f, 50.0f, 220.0f, 110.0f};
    public static float[] scoreRect = {84.0f, 78.0f, 100.0f, 50.0f};
    /**
     * Three values, the same layout as bestScoreLabel.
     */
    public static float[] resultScoreLabel = {80.0f, -10.0f, 39.0f};
    /**
     * Differs from resultScoreLabel only in its second value, 50 against -10, which puts them 60
     * apart.
     */
    public static float[] bestScoreLabel = {80.0f, 50.0f, 39.0f};
    /**
     * Every entity array has 50 entries. entityActive is a written-out literal, so resizing the
     * others also needs 50 more or fewer falses typed here.
     */
    public static int[] entityTicks = new int[50];
    public static boolean[] entityActive = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    public static float[] particleLife = new float[50];
    /**
     * Starts at 0, the same as every particleLife entry.
     */
    public static int particleCount = 0;
    public static float[][] entityRects = new float[50][4];
    public static int[] entityKinds = new int[50];
    public static boolean[] entityFlipped = new boolean[50];
    public static int[] entityLayers = new int[50];
    /**
     * Five rows of two values; in each row the second value is either 150 or 120.
     */
    public static final float[][] gestureTargets = {
        {120.0f, 150.0f},
        {115.0f, 150.0f},
        {96.0f, 120.0f},
        {151.0f, 120.0f},
        {110.0f, 150.0f}
    };
}
