/*
 * Flip effector variant whose constructor turns on background combining.
 */
package com.zendarel.launcher.tools.subscreen;

class Flip2Effector extends FlipEffector {

    public Flip2Effector() {
	mCombineBackground = true;
    }
}
