/*
 * Lists the rows of the current document in the RecyclerView and turns a tap on a row into an edit
 * dialog. MainActivity builds a new adapter for each document it shows and sets itself as the
 * listener. The tap handler casts that listener to MainActivity and wires the dialog buttons to
 * QuantityDialogListener or DeleteItemListener, which call back into the activity.
 */
package app.barcode;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import itkafe.com.barcodereadera.R;

import java.util.List;

import app.barcode.data.ScannedItem;
import app.barcode.model.LineItem;

public class AssortAdapter extends RecyclerView.Adapter<AssortAdapter.ItemViewHolder> {

    /**
     * Has no methods. A non-null listener turns on row taps, and it must be a MainActivity because
     * onClick casts it.
     */
    public interface ItemClickListener {
    }

    /**
     * Fixed when the adapter is built, so later changes to the list are not counted; a changed
     * list needs a new adapter.
     */
    public int count;
    public LayoutInflater inflater;
    public List<LineItem> items;
    public ItemClickListener listener;

    public AssortAdapter(Context context, List<LineItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.items = data;
        this.count = items==null ? 0: items.size();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.assort_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        // A quantity whose plain string parses as an int is rewritten through Integer. Anything
        // else, such as 2.5, fails the parse and is shown exactly as its plain string.
        String kol = items.get(position).quantity.toPlainString();
        try {
            int kolInt = Integer.parseInt(kol);
            kol = Integer.toString(kolInt);
        }
        catch (Exception ignored) {}
        if (items.get(position) != null) {
            holder.quantityView.setText(kol);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView quantityView;
        public ItemViewHolder(View view){
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvName);
            quantityView = (TextView) view.findViewById(R.id.tvKol);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until a listener is set, which showDocument does right after
            // building the adapter.
            if(listener != null){
                final int position = getAdapterPosition();
                // The row at the tapped position is the item the dialog edits, and its quantity
                // seeds the field.
                final ScannedItem item = items.get(position);

                final MainActivity activity = (MainActivity) listener;
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.kol_title);
                final EditText input = new EditText(activity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The raw phone type gives a phone-style keypad while the declared type stays
                // number.
                input.setRawInputType(InputType.TYPE_CLASS_PHONE);
                String qty = "0";
                try {
                    // toBigInteger drops any fraction, so 2.5 opens as 2; any exception leaves the
                    // default 0.
                    qty = item.quantity().toBigInteger().toString();
                }
                catch (Exception ignored) { }
                input.setText(qty);
                builder.setView(input);
                builder.setPositiveButton("Ok", new QuantityDialogListener(activity, item, input));
                builder.setNegativeButton(R.string.cancel, new CancelListener(activity));
                // Delete sends quantity 0, which updateItemQuantity turns into a removal of the
                // row.
                builder.setNeutralButton(R.string.delete, new DeleteItemListener(activity, item));
                builder.show();

                // Set after show, so the requestFocus below brings up the keyboard for the field.
                input.setOnFocusChangeListener(new FocusKeyboardListener(activity, input));
                input.requestFocus();
            }
        }
    }
}
