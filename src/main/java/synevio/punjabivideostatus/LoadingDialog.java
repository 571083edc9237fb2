package synevio.punjabivideostatus;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import synevio.punjabisong.punjabivideostatus.R;

/**
 * A dialog with a spinner and a message, shown while a page or an ad loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        TextView messageView = findViewById(R.id.loading_message);
        messageView.setText(message);
    }
}
