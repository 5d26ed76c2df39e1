/*
 * Shows a VOD item's trailers in a vertical list inside a dialog and starts the player for the one
 * picked. The dialog creates its presenter in onCreate, then onCreateView reads the item from its
 * arguments and hands it to the presenter, which calls back showTrailerList to fill the
 * RecyclerView. A row click goes back to the presenter, which builds the playback item, dismisses
 * the dialog and calls playVodUrl to launch the player activity.
 */
package com.selsatia.golive.dialog.vod.trailerlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.adapter.VodTrailerListAdapter;
import com.selsatia.golive.dialog.BaseDialog;
import com.selsatia.golive.model.vod.VodItemInfo;

public class TrailerListDialog extends BaseDialog implements TrailerListContract.View, View.OnClickListener {

    public static final String TAG = TrailerListDialog.class.getSimpleName();

    public static final String ARG_VOD_INFO = "ARG_VOD_INFO";

    private TrailerListPresenter presenter;
    private RecyclerView rvTrailers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before onCreateView runs, because onCreateView calls it at
        // once.
        presenter = new TrailerListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_trailer_list, container, false);
        rvTrailers = view.findViewById(R.id.rv_trailer_list);
        view.setOnClickListener(this);
        // Clicks on the inner layout are caught here but match no case in onClick, so taps inside
        // the dialog body do nothing and are not passed on to the outer view.
        view.findViewById(R.id.layout_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);

        // Needs arguments that hold a VodItemInfo under ARG_VOD_INFO. Without arguments this line
        // throws, and a null item fails later when showTrailerList reads its trailers.
        VodItemInfo vodInfo = (VodItemInfo) getArguments().getSerializable(ARG_VOD_INFO);
        presenter.loadTrailerList(vodInfo);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the list focus on each resume, so D-pad keys move through the trailers straight
        // away.
        rvTrailers.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
            case R.id.root_view:
                dismiss();
                break;
        }
    }
    @Override
    public void showTrailerList(VodItemInfo vodInfo) {
        VodTrailerListAdapter adapter = new VodTrailerListAdapter(getContext(), vodInfo.getTrailers(), view -> {
            // The adapter returns the clicked row view, and its adapter position is used as the
            // trailer index, so the third row gives 2.
            int position = rvTrailers.getChildAdapterPosition(view);
            presenter.onListItemClick(vodInfo, position, getString(R.string.vod_info_trailer));
        });
        rvTrailers.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTrailers.setAdapter(adapter);
    }

    @Override
    public void playVodUrl(Parcelable item) {
        Intent playerIntent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        // Passes the trailer item under event_item along with two boolean flags. The player
        // activity reads these by their exact key strings.
        playerIntent.putExtra("event_item", item);
        playerIntent.putExtra("should_rotation_been_handled", true);
        playerIntent.putExtra("extra_start_playback", true);
        startActivity(playerIntent);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }
}
