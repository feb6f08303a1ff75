/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur. The constructor creates one
 * RenderScript context, and each blur call reuses it to copy the bitmap into an allocation, blur
 * that into a second allocation of the same type, and copy the result back over the input.
 */
package com.ixnetix.allpai.common.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public class RenderScriptBlur {


    /**
     * Created once per instance in the constructor and shared by every blur call made on it.
     */
    private RenderScript renderScript;

    public RenderScriptBlur(@NonNull Context context) {
        renderScript = RenderScript.create(context);
    }

    /**
     * Radius must be 1 to 25, the range ScriptIntrinsicBlur accepts. The returned bitmap is the
     * same object that was passed in, now overwritten, so a caller needing the original must pass
     * a copy.
     */
    public Bitmap blur(@IntRange(from = 1, to = 25) int radius, Bitmap targetBitmap){
        final Allocation sourceAllocation = Allocation.createFromBitmap(renderScript,targetBitmap);
        // The output needs its own allocation of identical size and format, because the script
        // reads the source and writes a different allocation.
        final Allocation bufferAllocation = Allocation.createTyped(renderScript,sourceAllocation.getType());
        final ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(sourceAllocation);
        scriptIntrinsicBlur.forEach(bufferAllocation);
        bufferAllocation.copyTo(targetBitmap);
        return targetBitmap;
    }


}
