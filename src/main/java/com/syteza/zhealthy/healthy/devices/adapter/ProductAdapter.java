/*
 * Lists the products named in the products string array, each row showing an icon and a display
 * name. The list is built in the constructor and again on refreshData by passing each name to
 * ProductFactory.INSTANCE. A tap on a row goes to the hosting context: if it implements
 * DeviceInteractListener, its goIntroPage receives that row's product.
 */
package com.syteza.zhealthy.healthy.devices.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.ProductFactory;
import com.syteza.zhealthy.healthy.devices.module.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {

    private Context mContext;
    private List<Product> mProducts;

    public ProductAdapter(Context context) {
        mContext = context;
        mProducts = getProductList();
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given at construction rather than the parent's.
        View root = LayoutInflater.from(mContext).inflate(R.layout.activity_devices_product_item, parent, false);
        ProductHolder holder = new ProductHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // Captured on each bind, so the tap handler opens the product this row shows now.
        final Product product = mProducts.get(position);
        holder.icon.setImageResource(product.iconId);
        holder.name.setText(product.getDisplayNameRes());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // In a host that does not implement the interface, a tap does nothing.
                if (context != null && context instanceof DeviceInteractListener) {
                    ((DeviceInteractListener) context).goIntroPage(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Rebuilds the whole list from resources and then redraws every row.
     */
    public void refreshData() {
        mProducts = getProductList();
        notifyDataSetChanged();
    }

    private List<Product> getProductList() {
        List<Product> products;
        // Without a context there are no resources to read, so the list is empty and the adapter
        // shows no rows.
        if (mContext == null) {
            products = new ArrayList<>();
        } else {
            String[] productsName = mContext.getResources().getStringArray(R.array.products);
            products = new ArrayList<>();
            // Rows follow the array order, one product per name, so a name listed twice gives two
            // rows.
            for (String productName : productsName) {
                Product product = ProductFactory.INSTANCE.getProduct(productName);
                products.add(product);
            }
        }
        return products;
    }

}
