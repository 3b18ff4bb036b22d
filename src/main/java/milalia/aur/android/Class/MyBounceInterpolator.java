/*
 * Interpolator for a damped oscillation that rises from 0 and settles at 1; amplitude sets how
 * slowly it damps.
 */
package milalia.aur.android.Class;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator
{
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency)
    {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time)
    {
        // At time 0 this gives −1·1·1 + 1 = 0.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
