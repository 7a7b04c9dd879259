/*
 * Draws a circular ring whose arc or pie sector grows with progress out of max, optionally with a
 * percentage in the middle. When constructed, it adds itself, a translucent full-screen backdrop
 * and a cancel button to the hosting Activity's root layout. Callers either run an endless spinner
 * with showAlways and showClose, where a background thread keeps calling setProgress, or drive a
 * determinate bar with showProgress, setProgress and dismisProgress. Progress is shared between
 * that thread and the UI thread, and setProgress redraws through postInvalidate so it works from
 * either. onDraw reads those fields plus the two ring colours the spinner swaps.
 */
package com.galvafen.travelcontract.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.galvafen.travelcontract.R;

public class RoundProgressBar extends View {

    /**
     * True while the endless spinner should keep running. It is volatile so the spinner thread
     * sees a close made on the UI thread; spinner holds the one thread allowed to keep looping.
     */
    private volatile boolean goon = false;
    private volatile Thread spinner = null;
    /**
     * Dim overlay that sits behind the ring and is shown and hidden together with it.
     */
    private Gallery background = null;
    private Button btnCancel = null;

    private Paint paint;

    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;

    private int max;
    private int progress;
    private boolean textIsDisplayable;

    /**
     * STROKE draws an arc ring with optional text; FILL draws a filled pie sector and never shows
     * text.
     */
    private int style;

    public static final int STROKE = 0;
    public static final int FILL = 1;
    /**
     * Display density used by toPx and toDp; it is set in the constructor before any layout params
     * are sized.
     */
    private float scale = 0;
    IProgressCallBack iProgressCallBack = null;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Each attribute falls back to the default given here when the layout does not set it, for
        // example max 100 and STROKE style.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.LTGRAY);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
        mTypedArray.recycle();

        scale = context.getResources().getDisplayMetrics().density;

        background = new Gallery(context);
        background.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 0x50000000 is black at alpha 0x50, a translucent dim over the screen; it stays GONE
        // until a show call.
        background.setBackgroundColor(0x50000000);
        background.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPx(40), toPx(40));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(params);

        this.setVisibility(View.GONE);
        // The context must be an Activity, and the first child of its content view must be exactly
        // a RelativeLayout, since a subclass does not match the class check. The backdrop is added
        // before the ring, so the ring draws above it.
        ViewGroup vp = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));

        RelativeLayout baseVp = null;
        if (vp.getChildAt(0).getClass() == RelativeLayout.class) {
            baseVp = (RelativeLayout) vp.getChildAt(0);
        }
        baseVp.addView(background);
        baseVp.addView(this);

        btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_home_title_r_button_selector));
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(toPx(150), toPx(35));
        cancelParams.setMargins(0, 0, 0, toPx(60));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnCancel.setLayoutParams(cancelParams);
        btnCancel.setGravity(Gravity.CENTER);

        // The listener from setOnCancel must be in place before the button can be shown and
        // tapped.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iProgressCallBack.OnCancel();
            }
        });

        btnCancel.setVisibility(View.GONE);
        baseVp.addView(btnCancel);
    }

    /**
     * Rounds dp to the nearest pixel: at density 1.5, 40 dp gives 60 + 0.5 = 60.5, truncated to
     * 60.
     */
    private int toPx(int dp) {
        return (int) (dp * scale + 0.5f);
    }

    private int toDp(int px) {
        return (int) (px / scale + 0.5f);
    }

    public void showAlways() {
        // Text is turned off so the looping count is not shown as a percentage.
        textIsDisplayable = false;
        show(true);
    }

    public void showClose() {
        show(false);
    }

    /**
     * true starts the endless spinner only if it is not already running; false stops it only if
     * running. The goon flag keeps a second thread from starting, and a thread that is no longer
     * the current spinner stops, so a quick close and reopen leaves one.
     */
    public void show(boolean isAlways) {
        if (!isAlways && goon) {
            goon = false;
            background.setVisibility(View.GONE);
            RoundProgressBar.this.setVisibility(View.GONE);
        }

        if (isAlways && !goon) {
            goon = true;

            background.setVisibility(View.VISIBLE);
            RoundProgressBar.this.setVisibility(View.VISIBLE);
            progress = 0;

            spinner = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass advances one step and sleeps 10 ms, so with max 100 a lap takes
                    // about one second.
                    while (goon && spinner == Thread.currentThread()) {
                        progress++;
                        // At the end of a lap the count restarts at 1 and the two colours swap.
                        // The full ring now shows the previous arc colour, and the next arc grows
                        // over it in the other colour.
                        if (progress == getMax()) {
                            progress = 1;
                            int tmp = getCricleColor();
                            setCricleColor(getCricleProgressColor());
                            setCricleProgressColor(tmp);
                        }
                        RoundProgressBar.this.setProgress(progress);

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            spinner.start();
        }
    }

    /**
     * Determinate mode shows the percentage text and cancel button but starts no thread, so the
     * caller advances the ring with setProgress.
     */
    public void showProgress() {
        textIsDisplayable = true;
        background.setVisibility(View.VISIBLE);
        RoundProgressBar.this.setVisibility(View.VISIBLE);
        progress = 0;
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three views added in the constructor.
     */
    public void dismisProgress() {
        background.setVisibility(View.GONE);
        RoundProgressBar.this.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
    }

    public Gallery getBackgroundView() {
        return background;
    }

    public void setOnCancel(IProgressCallBack i) {
        iProgressCallBack = i;
    }

    public interface IProgressCallBack {
        void OnCancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is pulled in by half the stroke so the stroke stays inside the view: width 80
        // and roundWidth 10 give centre 40 and radius 35.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        /**
         * 画最中间的进度百分比文字
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float votePercent;
        // The percentage is truncated for display, so progress 25 of max 100 shows 25%, and zero
        // percent is never drawn. The baseline is offset by half the text size to centre the text
        // roughly.
        votePercent = ((float) progress / (float) max) * 100;
        String voteText = (int) votePercent + "%";
        float textWidth = paint.measureText(voteText);
        if (textIsDisplayable && (int) votePercent != 0 && style == STROKE) {
            canvas.drawText(voteText, centre - textWidth / 2, centre + textSize / 2, paint);
        }

        /**
         * 画圆弧 ，画圆环的进度
         */
        // 设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius,
                centre + radius, centre + radius);
        switch (style) {
            case STROKE:
            {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer math, clockwise from angle 0 at three o'clock: progress
                // 25 of max 100 gives 360*25/100 = 90 degrees.
                canvas.drawArc(oval, 0, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true makes a pie slice; nothing is drawn at zero progress.
                if (progress != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            }
        }

    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw, and values above max are clamped to max, so every accepted value is
     * stored and redrawn. postInvalidate lets the spinner thread call this off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The colour and size setters only store the value; it appears at the next redraw, such as the
     * spinner's next setProgress.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
