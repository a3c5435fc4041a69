; The game's script file m.dat and resources m.N, assembled by DataGen.java (run by the build).
;
; Syntax: one statement a line, or several split by " | "; ";" starts a comment.
;   label:              the current word address (may begin a line of statements)
;   .name NAME [sym]    puts NAME in m.dat's names table: the current address, or sym's
;   .equ SYM value      a constant
;   .op MNEM op mod     a mnemonic: word op|mod<<8, then its operands, one word each;
;                       mod "*" takes the modifier from the first operand
;   .word w..           words: numbers (decimal, 0x hex, negative) or symbols
;   .bytes b..          bytes two to a word, low byte first (animations: count, frames..)
;   .text "..."         text block: length byte, ISO-8859-9 bytes, zero pad (readBlock)
;   .image N colours.. WxH [CWxCH]   plain image m.N, each cell a block (cell column c in colour c)
;   .frames N colour WxH[*k]..       framed sprite m.N, each frame a block
;   .layouts N file     layout masks m.N from 22x23 '.'/'#' grids
;   .sound bits..       Nokia tone bytes appended to m.0 ("/" pads to a byte)
; The resource statements emit a descriptor [-1 (loader's slot), N or m.0 offset, byte length].
; Placeholder art: one-colour blocks (ARGB 4444), each leaving its last column and row clear.
; A script is a label table (word L = address of label L) followed by its code.

.equ POSX 0            ; fields for SETV (op 13): position (1024 a tile), kind,
.equ POSY 1
.equ KIND 2
.equ VX 3              ; then vars[i] at i+3: speed x/y, acceleration y
.equ VY 4
.equ AY 6
.equ JX 7              ; vars[4]/vars[5]: side-jump / jump speed (kinds 11, 12)
.equ JY 8
.equ VALUE 13          ; vars[10]: score of an item
.equ DIALOG 24         ; vars[21]: a trigger's dialog
.equ UNIT 27           ; vars[24]: an enemy's size unit (inflation per frame)
.equ FLAGS 28          ; vars[25]: 2 = armoured (blowing stops at 3 units, flyers bounce off)
.equ ACTIVE 0          ; flags for SET/CLR (op 5/6)
.equ MOVING 2

.op LOADF    1 0       ; a          load framed sprite a; it becomes this object's sprite
.op LOADI    1 1       ; a          load plain image a
.op LOADT    1 2       ; a, cw|ch<<8   plain image a as a tile sheet
.op KEEP     1 4       ;            the assets loaded so far survive screen changes
.op MAPSIZE  2 1       ; w, h       allocate the tile map
.op NEWACTOR 3 0       ;            this object becomes an Actor
.op NEWMAP   3 1       ;            this object becomes a TileMap
.op SPAWN    4 0       ; s          new object running script s from label 0
.op SPAWNAT  4 1       ; s, x, y    ... then label 2, placed at tile (x, y)
.op SPAWNREL 4 2       ; s, dx, dy  ... placed relative to this actor (dx mirrored with it)
.op SET      5 *       ; f          flag on  (0 active, 1 animating, 2 moving, 4 shown)
.op CLR      6 *       ; f          flag off
.op Z        7 *       ; z          draw order (only before the level starts)
.op FDELAY   8 *       ; n          ticks per animation frame
.op FLIP     10 0      ;            mirror: move and face the other way
.op ANIM     11 0      ; p          animation at p (.bytes count, frames)
.op ANIMOFF  11 *      ; m          no animation: 2 draws the actor's text, 3 a still frame
.op WAIT     12 *      ; n          resume n ticks later
.op SETV     13 *      ; field, v
.op REG      15 *      ; r, v       registers[r] = v
.op GOLABEL  17 *      ; L          continue at label L (sets the state, keeps the speeds)
.op GOTO     18 0      ; pc
.op YIELD    19 0      ;            resume here next tick
.op STOP     19 1
.op FREE     19 2      ;            free the object and its slot
.op EV_LAYOUT 21 0     ; r          GameMain.loadMap from layout resource r
.op EV_RATES 21 1      ; fire<<8|move, interval   enemy AI rates
.op EV_TIMER 21 2      ; t          screen timer (ticks; negative waits for fire)
.op COLOR    22 *      ; r, g|b<<8
.op FILL     23 0      ; x, y, w, h
.op TEXT     23 1      ; x, y, style column, align (4 centre x, 8 centre y)
.op FONT     24 0      ; a
.op ICONS    24 1      ; a
.op STR      24 2      ; t          the text block to draw
.op SLOAD    25 0      ; s          load sound s into the next slot
.op MUSIC    25 2      ; s          loop s unless it is already the music

; ---- Resources --------------------------------------------------------------------------------
font:      .image 1 0xFFFF 0xFFF0 12x488 6x8   ; glyphs 1..61 in rows of 8 px; column 1 = selected
icons:     .frames 2 0xF0FF 6x8*51              ; icon font and item sprites: ~00..~50
tiles:     .image 3 0xFA63 120x6 6x6            ; tile shapes 1..19 (0 is never drawn)
pl_spr:    .frames 4 0xF0F0 8x10                ; player
mob_spr:   .frames 5 0xFF00 8x8 10x10 12x12 14x14 ; enemies: frame n = inflated n size units
boss_spr:  .frames 6 0xFF0F 16x16               ; bosses
shot_spr:  .frames 7 0xFFF0 4x4                 ; enemy shot
.name title_im
           .image 8 0xF00A 128x112              ; title picture, drawn at (0, 8)
layouts:   .layouts 9 layouts.txt               ; 10 level layouts (see the file)

; Nokia tone ringtones: 2 commands | ringing-tone programming + filler | sound, basic song |
; no title | 1 pattern: header 000 id 00 loop 0000, instruction count | tempo 100+5 bits |
; notes 001 + note (1 C .. 12 B) + duration (011 1/8, 100 1/16) + 00 | pad | command end.
kick:  .sound 00000010 01001010 0011101 001 0000 00000001 000 00 0000 00000010 100 01110 001 1010 100 00 / 00000000
hit:   .sound 00000010 01001010 0011101 001 0000 00000001 000 00 0000 00000011 100 01110 001 0101 100 00 001 1010 100 00 / 00000000
tune:  .sound 00000010 01001010 0011101 001 0000 00000001 000 00 0000 00000101 100 01010 001 0001 011 00 001 0101 011 00 001 1000 011 00 001 0101 011 00 / 00000000

frame0: .bytes 1 0     ; one-frame animations: count 1, frame f
S:      STOP           ; the shared "nothing to do" label

; ---- Start and screens ------------------------------------------------------------------------
; initGame runs once on the root object before anything is drawn. The two effect sounds go to
; slots 0 (kick, bounce) and 1 (hit, combo, cheat), which GameMain plays directly; fonts are kept.
.name initGame
        .word ini
ini:    SLOAD kick | SLOAD hit | SLOAD tune
        LOADI font | FONT font | LOADF icons | ICONS icons
        KEEP | STOP

; The text screens draw themselves every tick; the timer ends them (negative: fire ends them).
.name introScreen
        .word intro
intro:  EV_TIMER 60    ; long enough to press 5 five times (cheat keys)
in1:    COLOR 0, 0 | FILL 0, 0, 128, 128
        STR t_title | TEXT 64, 60, 0, 12
        YIELD | GOTO in1
.name gameOverScreen
        .word over
over:   EV_TIMER -1
ov1:    COLOR 0, 0 | FILL 0, 0, 128, 128
        STR t_over | TEXT 64, 60, 0, 12
        YIELD | GOTO ov1
.name endingScreen
        .word end
end:    EV_TIMER -1
en1:    COLOR 0, 0 | FILL 0, 0, 128, 128
        STR t_end | TEXT 64, 52, 0, 12
        STR t_over | TEXT 64, 68, 1, 12
        YIELD | GOTO en1
t_title: .text "OYUN"
t_over:  .text "OYUN BİTTİ"
t_end:   .text "TEBRİKLER!"

; The title screen runs once: it loads the picture GameMain draws and starts the music.
.name titleScreen
        .word title
title:  LOADI title_im | MUSIC tune | STOP
.name labScreen        ; the lab draws itself
        .word S

; ---- Maps -------------------------------------------------------------------------------------
; A map is the TileMap of kind 100 that GameMain looks for: 22x23 cells of 6x6 px, its layout
; chosen by GameMain from the layout resource, and the player standing on the floor.
.name map0
        .word map
map:    NEWMAP | SETV KIND, 100
        LOADT tiles, 0x0606 | MAPSIZE 22, 23
        EV_LAYOUT layouts
        SPAWNAT player, 11, 22
        MUSIC tune | STOP
.name map1 map0
.name map2 map0
.name map3 map0

; ---- Player -----------------------------------------------------------------------------------
; Labels: 0 init, 2 placed, 3 stand, 4 walk, 5 jump, 6 side jump, 7 fall, 9 beam, 10 hold,
; 11 dead. GameMain moves the player through them and sets its speed on the ground and in the air.
player: .word pl0, S, pl2, S, pl4, pl5, pl5, pl7, S, S, S, pl11
pl0:    NEWACTOR | LOADF pl_spr | SETV KIND, 1 | Z 3 | FDELAY 4 | ANIM frame0 | STOP
pl2:    GOLABEL 7      ; placed: fall until GameMain lands it
pl4:    SET MOVING | STOP
pl5:    SETV VY, -832  ; jump: about 4.9 tiles high, so the platform 4 rows up is reachable
pl7:    SET MOVING | SETV AY, 64 | STOP
pl11:   SETV VY, -640 | GOTO pl7 ; dead: hop and fall off the screen until GameMain respawns it

; ---- Enemies ----------------------------------------------------------------------------------
; mob_list[k] is the script of enemy kind k+2. Story levels use kinds 2-4, 5-7, 8-10, 11-13 per
; ten levels; survival any. Labels: 0 init, 2 placed, 3 stand, 4 walk, 5 jump, 6 side jump,
; 7 fall, 8 turn, 9 shoot, 10 caught, 11 kicked, 12 hit, 13 defeated, 14 special, 15 boss-4 minion.
.name mob_list
        .word mob2, mob3, mob4, mob5, mob6, mob7, mob8, mob9, mob10, mob11, mob12, mob13
mob2:   .word mk2, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob3:   .word mk3, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob4:   .word mk4, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob5:   .word mk5, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob6:   .word mk6, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob7:   .word mk7, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob8:   .word mk8, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob9:   .word mk9, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob10:  .word mk10, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob11:  .word mk11, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob12:  .word mk12, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_hop, e_pl
mob13:  .word mk13, S, e_pl, S, e_wk, e_jp, e_sj, e_air, e_tn, e_sh, e_mv, e_mv, e_die, e_die, e_tp, e_pl
; Kind, size unit (bigger: more blowing) and flags. GameMain sends only kinds 4 and 10 to label 9
; (shoot), only 11 and 12 to label 14 by vars[4]/vars[5], 13 to label 14 to leap to an empty cell.
mk2:    NEWACTOR | SETV KIND, 2 | SETV UNIT, 256 | GOTO e_init
mk3:    NEWACTOR | SETV KIND, 3 | SETV UNIT, 256 | GOTO e_init
mk4:    NEWACTOR | SETV KIND, 4 | SETV UNIT, 256 | GOTO e_init
mk5:    NEWACTOR | SETV KIND, 5 | SETV UNIT, 320 | GOTO e_init
mk6:    NEWACTOR | SETV KIND, 6 | SETV UNIT, 320 | GOTO e_init
mk7:    NEWACTOR | SETV KIND, 7 | SETV UNIT, 320 | SETV FLAGS, 2 | GOTO e_init
mk8:    NEWACTOR | SETV KIND, 8 | SETV UNIT, 384 | GOTO e_init
mk9:    NEWACTOR | SETV KIND, 9 | SETV UNIT, 384 | GOTO e_init
mk10:   NEWACTOR | SETV KIND, 10 | SETV UNIT, 384 | GOTO e_init
mk11:   NEWACTOR | SETV KIND, 11 | SETV UNIT, 448 | GOTO e_init
mk12:   NEWACTOR | SETV KIND, 12 | SETV UNIT, 448 | SETV FLAGS, 2 | GOTO e_init
mk13:   NEWACTOR | SETV KIND, 13 | SETV UNIT, 448
e_init: LOADF mob_spr | Z 1 | SETV JX, 256 | SETV JY, -832 | FDELAY 4 | ANIM frame0 | STOP
e_wk:   SET MOVING | SETV VX, 128 | STOP ; walk (the AI's); GameMain stops it at label 3
e_sj:   SETV VX, 128   ; side jump, then jump, then fall
e_jp:   SETV VY, -832
e_air:  SET MOVING | SETV AY, 64 | STOP
e_pl:   GOLABEL 7      ; placed: state 7, so that GameMain lands it
e_tn:   FLIP | GOLABEL 4
e_sh:   SPAWNREL shot, 1, -1 | WAIT 8 | GOLABEL 3
e_mv:   SET MOVING | STOP ; caught or kicked: GameMain moves it
e_die:  SET MOVING | SETV VY, -512 | SETV AY, 64 ; hit or defeated: a hop, then out of the
        WAIT 6 | CLR ACTIVE | STOP                ; level (enemies are never freed)
e_hop:  SET MOVING | SETV AY, 64 | WAIT 24 | GOLABEL 7 ; GameMain set the jump; fall after it
e_tp:   SET MOVING | WAIT 1 | SETV VX, 0 | SETV VY, 0 | GOLABEL 7 ; one tick of GameMain's leap

; The shot of kinds 4 and 10 (kind 19): flies ahead; GameMain frees it when it hits the player.
shot:   .word sh0, S, sh2
sh0:    NEWACTOR | LOADF shot_spr | SETV KIND, 19 | FDELAY 4 | ANIM frame0 | STOP
sh2:    SET MOVING | SETV VX, 384 | WAIT 40 | SETV KIND, 0 | FREE

; ---- Items ------------------------------------------------------------------------------------
; item_ptrs[t]: 0 letter (kind 31, GameMain picks the letter), 1-8 treasures (kind 30), 9-12
; power-ups (kinds 38-41: BIAGRA, DAHA UZAĞA, ÇOK ÜFLE, extra life). Each shows an icon frame
; and is worth vars[10]. Labels: 0 init, 2 dropped, 3 collected or gone.
.name item_ptrs
        .word it0, it1, it2, it3, it4, it5, it6, it7, it8, it9, it10, it11, it12
it0:    .word i0, S, i_drop, i_gone
it1:    .word i1, S, i_drop, i_gone
it2:    .word i2, S, i_drop, i_gone
it3:    .word i3, S, i_drop, i_gone
it4:    .word i4, S, i_drop, i_gone
it5:    .word i5, S, i_drop, i_gone
it6:    .word i6, S, i_drop, i_gone
it7:    .word i7, S, i_drop, i_gone
it8:    .word i8, S, i_drop, i_gone
it9:    .word i9, S, i_drop, i_gone
it10:   .word i10, S, i_drop, i_gone
it11:   .word i11, S, i_drop, i_gone
it12:   .word i12, S, i_drop, i_gone
i0:     NEWACTOR | SETV KIND, 31 | SETV VALUE, 50 | ANIM f40 | GOTO i_init
i1:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 50 | ANIM f1 | GOTO i_init
i2:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 100 | ANIM f2 | GOTO i_init
i3:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 150 | ANIM f3 | GOTO i_init
i4:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 200 | ANIM f4 | GOTO i_init
i5:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 300 | ANIM f5 | GOTO i_init
i6:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 500 | ANIM f7 | GOTO i_init
i7:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 1000 | ANIM f8 | GOTO i_init
i8:     NEWACTOR | SETV KIND, 30 | SETV VALUE, 2000 | ANIM f9 | GOTO i_init
i9:     NEWACTOR | SETV KIND, 38 | SETV VALUE, 100 | ANIM f6 | GOTO i_init
i10:    NEWACTOR | SETV KIND, 39 | SETV VALUE, 100 | ANIM f22 | GOTO i_init
i11:    NEWACTOR | SETV KIND, 40 | SETV VALUE, 100 | ANIM f11 | GOTO i_init
i12:    NEWACTOR | SETV KIND, 41 | SETV VALUE, 100 | ANIM f36
i_init: LOADF icons | FDELAY 8 | STOP
; Dropped: a small pop (up half a tile, still after two ticks), 6 s in place, then gone. The
; treasure rain moves the 512 of acceleration into the speed: those fall at 512 a tick (50 ticks
; down the map) until GameMain ends the rain below the map.
i_drop: SET MOVING | SETV VY, -1024 | SETV AY, 512 | WAIT 3 | SETV AY, 0 | WAIT 64
i_gone: SETV KIND, 0 | FREE ; no longer counted as an item
f1:     .bytes 1 1
f2:     .bytes 1 2
f3:     .bytes 1 3
f4:     .bytes 1 4
f5:     .bytes 1 5
f6:     .bytes 1 6
f7:     .bytes 1 7
f8:     .bytes 1 8
f9:     .bytes 1 9
f11:    .bytes 1 11
f22:    .bytes 1 22
f36:    .bytes 1 36
f40:    .bytes 1 40

; Floating score or item text, placed and labelled by GameMain; rises, then frees itself.
.name anim_msg
        .word am0
am0:    NEWACTOR | ANIMOFF 2 | SET MOVING | SETV VY, -96 | WAIT 16 | FREE

; ---- Bosses -----------------------------------------------------------------------------------
; Boss n (kind 19+n) stands on the floor at column 17 (boss 2 flies in row 12), brings 6
; minions that GameMain keeps inactive until the boss summons them, and takes vars[10] hits (set
; by GameMain) from kicked minions. Labels: 0 init, 2 placed, 3 idle (the AI decides), 4-7 and
; 12 actions, 8 fall, 9 turn, 10 summon, 11 GameMain brings minions, 13 defeated (inactive: the
; level ends). Boss 1 walks right (4) or left (5); boss 2 flies ahead, up or down.
.name boss1
        .word bs1, S, b_pl, b_idle, b_wk, b_back, b_jp, b_hop, b_fall, b_tn, b_call, b_idle, b_rush, b_die
.name boss2
        .word bs2, S, b_pl, b_idle, b_wk, b_up, b_down, b_wk, b_fall, b_tn, b_call, b_idle, b_rush, b_die
.name boss3
        .word bs3, S, b_pl, b_idle, b_wk, b_jp, b_hop, b_hop, b_fall, b_tn, b_go, b_idle, b_rush, b_die
.name boss4
        .word bs4, S, b_pl, b_idle, b_wk, b_jp, b_hop, b_hop, b_fall, b_tn, b_call, b_idle, b_rush, b_die
bs1:    NEWACTOR | SETV KIND, 20 | SETV POSY, 22528
        SPAWNAT mob2, 1, 0 | SPAWNAT mob2, 1, 0 | SPAWNAT mob2, 1, 0
        SPAWNAT mob2, 1, 0 | SPAWNAT mob2, 1, 0 | SPAWNAT mob2, 1, 0 | GOTO b_init
bs2:    NEWACTOR | SETV KIND, 21 | SETV POSY, 12288
        SPAWNAT mob5, 1, 0 | SPAWNAT mob5, 1, 0 | SPAWNAT mob5, 1, 0
        SPAWNAT mob5, 1, 0 | SPAWNAT mob5, 1, 0 | SPAWNAT mob5, 1, 0 | GOTO b_init
bs3:    NEWACTOR | SETV KIND, 22 | SETV POSY, 22528
        SPAWNAT mob8, 1, 0 | SPAWNAT mob8, 1, 0 | SPAWNAT mob8, 1, 0
        SPAWNAT mob8, 1, 0 | SPAWNAT mob8, 1, 0 | SPAWNAT mob8, 1, 0 | GOTO b_init
bs4:    NEWACTOR | SETV KIND, 23 | SETV POSY, 22528
        SPAWNAT mob11, 1, 0 | SPAWNAT mob11, 1, 0 | SPAWNAT mob11, 1, 0
        SPAWNAT mob11, 1, 0 | SPAWNAT mob11, 1, 0 | SPAWNAT mob11, 1, 0
b_init: SETV POSX, 17408 | LOADF boss_spr | Z 2 | FDELAY 4 | ANIM frame0 | STOP
b_pl:   GOLABEL 3      ; placed: state 3, where the AI decides
b_idle: SETV VX, 0 | SETV VY, 0 | SETV AY, 0 | STOP ; actions end here: stand still
b_wk:   SET MOVING | SETV VX, 256 | WAIT 16 | GOLABEL 3 ; ahead (boss 1: the AI turns its speed)
b_back: SET MOVING | SETV VX, -256 | WAIT 16 | GOLABEL 3
b_up:   SET MOVING | SETV VY, -256 | WAIT 12 | GOLABEL 3
b_down: SET MOVING | SETV VY, 256 | WAIT 12 | GOLABEL 3
b_jp:   SETV VY, -832 | GOTO b_fall ; jumps: the AI lands the boss (state 3)
b_hop:  SETV VX, 256 | SETV VY, -512
b_fall: SET MOVING | SETV AY, 64 | STOP
b_tn:   FLIP | GOLABEL 3
b_call: WAIT 8 | GOLABEL 11 ; summon: at label 11 GameMain brings minions
b_go:   WAIT 8 | GOLABEL 3 ; boss 3 has sent its minion itself
b_rush: SET MOVING | SETV VX, 512 | WAIT 12 | GOLABEL 3 ; boss 4: a fast run
b_die:  CLR MOVING | WAIT 16 | CLR ACTIVE | STOP

; ---- Tutorials --------------------------------------------------------------------------------
; Run on the root object: layout (register 1), enemy rates, the map (which brings the player),
; one enemy and a question trigger whose dialog is a run of text blocks ending in an empty one.
; SETV after a spawn writes to the object spawned last.
.name tutorial1
        .word tu1
tu1:    REG 1, 0 | EV_RATES 0, 14 | SPAWN map0 ; the enemy stands still
        SPAWNAT mob2, 11, 14 | SPAWNAT trigger, 6, 22 | SETV DIALOG, d1 | STOP
.name tutorial2
        .word tu2
tu2:    REG 1, 5 | EV_RATES 0x0101, 14 | SPAWN map0
        SPAWNAT mob2, 5, 14 | SPAWNAT trigger, 15, 22 | SETV DIALOG, d2 | STOP
.name tutorial3
        .word tu3
tu3:    REG 1, 7 | EV_RATES 0x0202, 14 | SPAWN map0
        SPAWNAT mob3, 10, 14 | SPAWNAT trigger, 4, 22 | SETV DIALOG, d3 | STOP
trigger: .word tr0, S, S
tr0:    NEWACTOR | LOADF icons | SETV KIND, 50 | Z 4 | ANIMOFF 3 | STOP ; a still icon (frame 0)
d1:     .text "SAĞ SOL: YÜRÜ"
        .text "YUKARI: ZIPLA"
        .text "1 VE 3: YANA ZIPLA"
        .text "ATEŞ: POMPALA"
        .text ""
d2:     .text "ATEŞ İLE YAKALA"
        .text "BASILI TUT: ŞİŞİR"
        .text "ÇOK ŞİŞEN PATLAR"
        .text "ŞİŞİĞE ATEŞ: TEKME"
        .text "TEKMELENEN VURUR"
        .text ""
d3:     .text "HARFLERİ TOPLA"
        .text "4 HARF: KELİME"
        .text "DOĞRU KELİME:"
        .text "SÜPER BONUS!"
        .text ""
