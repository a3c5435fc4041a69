package Game;

public class Actor extends Behavior {

    public boolean visible, moving, paused, enabled, facingRight, landed;
    public byte frame, frameStep, frameIndex, frameTimer, animType, frameCount, frameLimit, frameDelay, frameBase, anchor;
    public int pathOffset, pathLength;
    public byte state, delay, duration, itemIndex;
    public int moveFlags;

    public void reset() {
        frameBase = frameCount = frameTimer = frameIndex = frameStep = frame = animType = frameDelay = 0;
        mode = 0;
        state = delay = itemIndex = 0;
        pathOffset = hp = kind = x = y = 0;
        text = null;
        moving = paused = facingRight = false;
        active = enabled = visible = true;
        // Default anchor is horizontally centred, bottom edge.
        anchor = (byte) (Assets.ANCHOR_CENTER_X | Assets.ANCHOR_BOTTOM);
        type = 0;
    }

    public void render() {
        if (!enabled) {
            return;
        }
        // scale the world position to the screen and apply scrolling
        int x = ((this.x >> 7) * 96 >> 7) - cameraX;
        // World units are divided by 128 and then scaled by 96/128. For example, x 25600 gives
        // 200, then 150, before cameraX is subtracted.
        int y = ((this.y >> 7) * 96 >> 7) - cameraY;
        // Type 2 draws the label as text instead of a sprite frame.
        if (animType == 2) {
            if (text != null) {
                TextRenderer.setText(text);
                TextRenderer.drawBuffer(x, y, 0, anchor);
            }
        } else {
            assets.drawFrame(frame, x, y, facingRight, anchor);
        }
    }

    public int width() {
        return assets.getFrameWidth(frame);
    }

    public int height() {
        return assets.getFrameHeight(frame);
    }

    public void setState(int flag, boolean value) {
        switch (flag) {
            case 0:
                active = value;
                break;
            case 1:
                visible = value;
                break;
            case 2:
                moving = value;
                break;
            case 3:
                paused = value;
                break;
            case 4:
                enabled = value;
                break;
        }
    }

    /**
     * Each frameTable short packs two bytes: even indexes take the low byte and odd indexes the
     * high byte. For example, index 5 reads the high byte of frameTable[pathOffset + 2]. The byte
     * cast keeps the sign.
     */
    public byte getFrameValue(int index) {
        short pair = frameTable[pathOffset + index / 2];
        return (byte) ((index & 1) == 0 ? pair : pair >> 8);
    }

    /**
     * Brings the actor up to date by one update step without drawing it; the lab calls it on its
     * preview item, which no tick reaches, after switching the animation off.
     */
    public void refresh() {
        update();
    }

    public void update() {
        if (visible) {
            if (frameTimer == 0) {
                // frameIndex cycles from 1 to frameCount, so index 0 is never read here.
                if (frameIndex == frameCount) {
                    frameIndex = 1;
                } else {
                    frameIndex++;
                }
                switch (animType) {
                    // Type 0 holds each frame for frameDelay ticks, counting the decrement below.
                    case 0:
                        frameTimer = frameDelay;
                        frame = getFrameValue(frameIndex);
                        break;
                    // Type 1 reads pairs: an odd index gives the frame and the following even
                    // index its duration in ticks.
                    case 1:
                        frame = getFrameValue((frameIndex << 1) - 1);
                        frameTimer = getFrameValue(frameIndex << 1);
                        break;
                }
            }
            frameTimer--;
        }
        if (moving) {
            // vars[2] and vars[3] are added to vars[0] and vars[1] first, so the new speed already
            // moves the actor this tick. facingRight mirrors the horizontal step.
            vars[0] += vars[2];
            vars[1] += vars[3];
            x += facingRight ? -vars[0] : vars[0];
            y += vars[1];
        }
    }
}
