/*
 * Lists the user's saved bank cards from WalletManager.getBankcardSet in a RecyclerView, one
 * BankCardView per card, and adds an options-menu item for adding a card. Tapping a card or the
 * add item is forwarded to the host through OnFragmentInteractionListener; the fragment neither
 * stores nor changes cards itself. The adapter copies the set once in initView, so cards added
 * later appear only after a new adapter is built.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;
import com.norvifen.truckerdriver.widget.BankCardView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectBankcardFragment extends BaseSupportFragment {
    private RecyclerView mBankCardRecyclerView;

    public SelectBankcardFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_bankcard, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mBankCardRecyclerView = (RecyclerView)view.findViewById(R.id.rv_bankcard_list);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is not invoked for this fragment and the add item
        // never appears.
        setHasOptionsMenu(true);

        mBankCardRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        mBankCardRecyclerView.addItemDecoration(new LinearItemDecoration(getActivity(), 1));
        // The list is a snapshot of the set at this moment.
        mBankCardRecyclerView.setAdapter(new BankCardAdapter(WalletManager.getBankcardSet()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_select_bank_card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean ret;
        if (item.getItemId() == R.id.action_add_bank_card) {
            OnFragmentInteractionListener listener = getInteractionListener(OnFragmentInteractionListener.class);
            if (listener != null) {
                listener.addBankCard();
            }
            // The add item is reported as handled even when no listener is attached.
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.ViewHolder> {
        private List<BankCard> mDatas;

        public BankCardAdapter(Set<BankCard> datas) {
            // Copying into a list allows lookup by position; the order follows the set's iteration
            // order.
            mDatas = new ArrayList<>(datas);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a BankCardView built in code rather than inflated from a layout.
            BankCardView view = new BankCardView(getActivity());
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BankCard bankCard = mDatas.get(position);
            holder.bankCardView.setBankCard(bankCard);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            BankCardView bankCardView;

            public ViewHolder(View itemView) {
                super(itemView);
                bankCardView = (BankCardView)itemView;

                // The click listener is attached once per holder, and the position is read at
                // click time, so a recycled holder still reports the card it currently shows.
                bankCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnFragmentInteractionListener listener = getInteractionListener(OnFragmentInteractionListener.class);
                        if (listener != null) {
                            int pos = getLayoutPosition();
                            BankCard bankCard = mDatas.get(pos);
                            listener.selectBankCard(bankCard);
                        }
                    }
                });
            }
        }
    }


    /**
     * The host implements this to open the add-card screen or take the chosen card.
     */
    public interface OnFragmentInteractionListener {
        void addBankCard();
        void selectBankCard(BankCard bankCard);
    }
}
