package com.dorvevik.app.calculator;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views so getView looks them up only once, when the row is inflated.
 */
class CalculationHistoryListViewHolder {
    TextView calculationHistoryAdapterCalculation;
    TextView calculationHistoryAdapterTime;
    TextView calculationHistoryAdapterResultValue;
    ImageView btnCalculationHistoryDeleteOne;
    ImageView btnCalculationHistoryCopy;
}
