package com.dorvevik.app.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adapter for the calculation history list; each row is one Map from dbList with String values
 * under "calculation", "dateOfCalculate" and "resultValue".
 */
public class CalculationHistoryAdapter extends BaseAdapter {
    private MainActivity context;
    private ArrayList<Map<String, Object>> dbList;
    private LayoutInflater inflater;
    private int layout;
    Animation animationShowHistoryDeleteOne, animationHideHistoryDeleteOne;
    boolean btnDeleteOneShow = false;

    public CalculationHistoryAdapter(Context context, int layout, ArrayList<Map<String, Object>> dbList) {
        // The cast means only a MainActivity may be passed; any other Context throws
        // ClassCastException here.
        this.context = (MainActivity) context;
        this.layout = layout;
        this.dbList = dbList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dbList.size();
    }

    @Override
    public Object getItem(int position) {
        return dbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled, so per-row data and the position tags are reset on every call, not only
     * when a row is first inflated.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        CalculationHistoryListViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(layout, parent, false);

            holder = new CalculationHistoryListViewHolder();
            holder.calculationHistoryAdapterCalculation = convertView.findViewById(R.id.calculation_history_adapter_calculation);
            holder.calculationHistoryAdapterTime = convertView.findViewById(R.id.calculation_history_adapter_time);
            holder.calculationHistoryAdapterResultValue = convertView.findViewById(R.id.calculation_history_adapter_result_value);
            holder.btnCalculationHistoryDeleteOne = convertView.findViewById(R.id.btn_calculation_history_delete_one);
            holder.btnCalculationHistoryCopy = convertView.findViewById(R.id.btn_calculation_history_copy);

            // Both animations are loaded once and shared by every row, so a later reload cannot
            // leave one of them unset.
            if(animationShowHistoryDeleteOne == null || animationHideHistoryDeleteOne == null){
                animationShowHistoryDeleteOne = AnimationUtils.loadAnimation(context, R.anim.animation_history_delete_one_show);
                animationHideHistoryDeleteOne = AnimationUtils.loadAnimation(context, R.anim.animation_history_delete_one_hide);
            }

            // Delete button visibility is set only for newly inflated rows; recycled rows keep
            // whatever state they were created with.
            if(btnDeleteOneShow){
                holder.btnCalculationHistoryDeleteOne.setVisibility(View.VISIBLE);
                holder.btnCalculationHistoryDeleteOne.startAnimation(animationShowHistoryDeleteOne);
            }
            else {
                holder.btnCalculationHistoryDeleteOne.startAnimation(animationHideHistoryDeleteOne);
                holder.btnCalculationHistoryDeleteOne.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }
        else {
            holder = (CalculationHistoryListViewHolder)convertView.getTag();
        }

        // The click listeners read the row index from these tags, since a recycled view may now
        // show a different position.
        holder.btnCalculationHistoryDeleteOne.setTag(position);
        holder.btnCalculationHistoryCopy.setTag(position);

        holder.calculationHistoryAdapterCalculation.setText((String)dbList.get(position).get("calculation"));
        holder.calculationHistoryAdapterTime.setText((String)dbList.get(position).get("dateOfCalculate"));
        holder.calculationHistoryAdapterResultValue.setText((String)dbList.get(position).get("resultValue"));

        /* 복사 버튼 눌렀을 때 액션 */
        holder.btnCalculationHistoryCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer)v.getTag();

                // Copied text is the expression and result joined by one space, e.g. "2+3" and "5"
                // give "2+3 5".
                String cl = dbList.get(position).get("calculation") + " " + dbList.get(position).get("resultValue");

                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("calc_user",cl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context.getApplicationContext(), R.string.history_copy_to_clipboard, Toast.LENGTH_LONG).show();
            }
        });

        /* 개별 삭제 버튼 터치 동작*/
        holder.btnCalculationHistoryDeleteOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer)v.getTag();
                // Rows are matched by their date string, so every stored row with the same
                // date_of_calculate is deleted together.
                context.db.delete("calculator_history", "date_of_calculate = ?", new String[]{(String) dbList.get(position).get("dateOfCalculate")});
                // The list is rebuilt after deleting so the positions held in tags match dbList
                // again.
                context.refreshHistoryList();
                context.callSound("soundDeleteOne");
            }
        });

        return convertView;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setDBList(ArrayList<Map<String, Object>> dbList){
        this.dbList = dbList;
    }

    /**
     * Takes effect only on rows inflated after this call, because recycled rows skip the
     * visibility block.
     */
    public void setBtnDeleteOneShow(Boolean bln){
        btnDeleteOneShow = bln;
    }
}
