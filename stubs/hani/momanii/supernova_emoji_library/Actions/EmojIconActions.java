package hani.momanii.supernova_emoji_library.Actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Small working replacement for the supernova emoji library's picker: the emoji button opens a
 * list of a few emoji, and the chosen one goes into the text box at the cursor. The root view,
 * which the library used to place its keyboard popup, isn't needed by a dialog.
 */
public class EmojIconActions {

    public static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF89"
    };

    private Activity activity;
    private EmojiconEditText editText;
    private ImageView button;

    public EmojIconActions(Activity activity, View rootView, EmojiconEditText editText, ImageView button) {
        this.activity = activity;
        this.editText = editText;
        this.button = button;
    }

    public void ShowEmojIcon() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity)
                        .setItems(EMOJIS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Editable text = editText.getText();
                                int start = Math.max(editText.getSelectionStart(), 0);
                                int end = Math.max(editText.getSelectionEnd(), 0);
                                text.replace(Math.min(start, end), Math.max(start, end), EMOJIS[which]);
                            }
                        })
                        .show();
            }
        });
    }
}
