/*
 * Computes points on a quadratic Bezier curve for Android property animation. The constructor
 * fixes three control points, and on each frame evaluate casts the start and end values and hands
 * the fraction to interpolate, which returns a new PointF.
 */
package com.pelvonix.widget.addshopcar;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;

@TargetApi(11)
public class BezierEvaluator implements TypeEvaluator
{

    private PointF[] controlPoints;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue)
    {
        PointF startPoint = (PointF) startValue;
        PointF endPoint = (PointF) endValue;
        return interpolate(fraction, startPoint, endPoint);
    }

    /**
     * @param controlPoints exactly three points P0, P1, P2 of the curve
     */
    public BezierEvaluator(PointF... controlPoints)
    {
        // Any count other than three is rejected, so interpolate can read indexes 0 to 2 without
        // bounds checks.
        if(controlPoints.length!=3)
        {
            throw new IllegalArgumentException("只演示三次方贝赛尔曲线");
        }
        this.controlPoints = controlPoints;

    }
    /**
     * @param fraction      t
     */
    public PointF interpolate(float fraction, PointF startPoint, PointF endPoint)
    {
        float t = fraction;
        float one_t = 1 - t;
        // B(t)=P0*(1-t)^2+2*P1*t*(1-t)+P2*t^2, 0<=t<=1;
        // 3个点,起始和结束点,1个控制点=[P0,P1,P2]
        PointF firstP=controlPoints[0];
        PointF secondP = controlPoints[1];
        PointF thirdP = controlPoints[2];
        // At t=0.5 the weights are 0.25, 0.5 and 0.25, so P0.x=0, P1.x=100, P2.x=0 gives x=50; t=0
        // yields P0 and t=1 yields P2.
        float x = (float) ((firstP.x) * Math.pow(one_t, 2) + 2 * secondP.x * t * Math.pow(one_t, 1) + thirdP.x * Math.pow(t, 2));
        float y = (float) ((firstP.y) * Math.pow(one_t, 2) + 2 * secondP.y * t * Math.pow(one_t, 1) + thirdP.y * Math.pow(t, 2));
        return  new PointF(x, y);
    }
}
