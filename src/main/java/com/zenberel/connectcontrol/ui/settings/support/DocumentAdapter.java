/*
 * Shows cloud documents as RecyclerView rows inflated from row_document, passing each row its
 * document and one shared click handler through data binding so the layout sends taps back. The
 * list is replaced through setDocuments, and the caller must then notify the adapter itself. A
 * null list counts as empty.
 */
package com.zenberel.connectcontrol.ui.settings.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Cloud;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    /**
     * Stays null until setDocuments is called, so every read has to allow for null.
     */
    private ArrayList<Cloud.Document> documents;
    private TypedClickHandler<Cloud.Document> documentClickHandler;

    public DocumentAdapter(TypedClickHandler<Cloud.Document> documentClickHandler) {
        this.documentClickHandler = documentClickHandler;
    }

    /**
     * Keeps the caller's list reference and does not refresh rows; the fragment calls
     * notifyDataSetChanged right after this.
     */
    public void setDocuments(ArrayList<Cloud.Document> documents) {
        this.documents = documents;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {
        // Data binding variable ids for the row's document and click handler
        holder.getBinding().setVariable(BR.document, this.documents.get(position));
        holder.getBinding().setVariable(BR.clickHandler, this.documentClickHandler);
    }

    @Override
    public int getItemCount() {
        // Returns zero before any list is set, which also makes the fragment show its
        // empty-documents text.
        return this.documents != null ? this.documents.size() : 0;
    }


}
