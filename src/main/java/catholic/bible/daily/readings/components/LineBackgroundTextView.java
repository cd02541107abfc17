/*
 * Paints a translucent black box behind each laid-out line of text, then draws the text itself on
 * top, so every line keeps its own backing strip.
 */
package catholic.bible.daily.readings.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Кастомный TextView, который рисует под каждой строкой полупрозрачный чёрный прямоугольник,
 * чтобы текст было легче читать на сложном фоне
 */
public class LineBackgroundTextView extends AppCompatTextView {
    public LineBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Layout layout = getLayout();

        if (layout != null) {
            int lines = layout.getLineCount();
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(200);
            for (int i = 0; i < lines; ++i) {
                rect.top = getLayout().getLineTop(i);
                rect.left = (int) (getLayout().getLineLeft(i) - 10);
                rect.right = (int) getLayout().getLineRight(i) + 10;

                // Each box except the last stops above the extra line spacing, leaving that
                // spacing as a visible gap between strips; the last line has no spacing below it,
                // so its box reaches the full line bottom.
                rect.bottom = (int) (getLayout().getLineBottom(i) - ((i + 1 == lines ? 0 : getLayout().getSpacingAdd())));


                canvas.drawRect(rect, paint);
            }
        }

        // Boxes are drawn first so the normal text drawing lands over them.
        super.draw(canvas);
    }
}
