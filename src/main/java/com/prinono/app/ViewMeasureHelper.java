/*
 * Marks a view as already measured by setting its measured-dimension flag through reflection,
 * gated by an attempt and delay policy. tryMeasure asks shouldRetry and sets the flag only when
 * allowed; errors are printed and reported as false.
 */
package com.prinono.app;

import android.view.View;

public class ViewMeasureHelper
{
    protected View view;

    protected int attempts = 0;
    protected int maxAttempts = 0;
    protected long delayMs = 0;
    protected long lastTime = 0;

    public ViewMeasureHelper(View view)
    {
        this.view = view;
    }

    public void setMaxAttempts(int maxAttempts)
    {
        this.maxAttempts = maxAttempts;
    }

    public boolean tryMeasure()
    {
        boolean result = false;

        try
        {
            if (shouldRetry())
            {
                forceMeasured();
                result = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true when the flag should be set now. With maxAttempts 3, the first three calls only
     * count up and return false, and every later call returns true; maxAttempts 0 allows it on the
     * first call. A non-zero delayMs also makes the first allowed call start a timer, and later
     * calls pass only after delayMs has elapsed.
     */
    protected boolean shouldRetry()
    {
        boolean result = false;

        // if (maxAttempts is set) AND (current attempts != max attempts) then
        if (maxAttempts != 0 && attempts != maxAttempts) {
            ++attempts;
        } else {
            if (delayMs != 0) {
                if (lastTime == 0) {
                    lastTime = System.currentTimeMillis();
                    return result;
                }

                if (System.currentTimeMillis() - lastTime < delayMs)
                    return result;
            }

            result = true;
        }

        return result;
    }

    protected void forceMeasured() throws Exception
    {
        // sets the view's measured-dimension flag in mPrivateFlags through reflection
        int privateFlags = (int)ReflectUtils.getQuietly(view, "mPrivateFlags");
        Integer bit = (Integer)ReflectUtils.getQuietly(view, "MEASURED_DIMENSION_SET");
        // Falls back to the PFLAG_ field name when the first lookup gives null. If neither is
        // found, the exception makes tryMeasure return false.
        if (bit == null)
            bit = (Integer)ReflectUtils.getQuietly(view, "PFLAG_MEASURED_DIMENSION_SET");
        if (bit == null)
            throw new Exception("PFLAG_MEASURED_DIMENSION_SET_OBJECT is null");

        privateFlags |= bit;
        ReflectUtils.setPath(view, privateFlags, "mPrivateFlags");
    }
}
