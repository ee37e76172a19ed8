/*
 * Base for progress listeners. update stores the latest progress and forwards it to onProgress at
 * most once per minInterval milliseconds, or on every call when minInterval is 0; advance adds a
 * step to the stored progress. The start, finish, cancel and error hooks do nothing unless
 * overridden.
 */
package com.prinono.app;

public abstract class ProgressTracker
{
    protected long lastUpdateTime = 0;
    protected long minInterval = 500;
    protected long progress = 0;

    public void onStart()
    {

    }

    public abstract void onProgress(long progress, long total);

    public void onFinish()
    {

    }

    public void onCancel()
    {

    }

    public void onError()
    {

    }

    public void update(long progress, long total)
    {
        this.progress = progress;
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastUpdateTime > minInterval || minInterval == 0)
        {
            lastUpdateTime = currentTime;
            onProgress(this.progress, total);
        }
    }

    public void advance(int advance, long total)
    {
        update(progress + advance, total);
    }
}
