/*
 * Turns progress reports into whole percentages and calls onPercentChanged only when the
 * percentage changes. Setting minInterval to 0 lets every update through; a total of zero or less
 * is ignored.
 */
package com.prinono.app;

public abstract class PercentProgressTracker extends ProgressTracker
{
    protected int lastPercent = 0;

    public PercentProgressTracker()
    {
        minInterval = 0;
    }

    @Override
    public void onProgress(long progress, long total)
    {
        if (total <= 0)
            return;

        int percent = (int)(progress * 100 / total);

        if (percent != lastPercent)
        {
            onPercentChanged(percent);
            lastPercent = percent;
        }
    }

    public abstract void onPercentChanged(int percent);
}
