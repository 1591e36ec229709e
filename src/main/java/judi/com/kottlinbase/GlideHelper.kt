package judi.com.kottlinbase

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.GlideModule
import com.bumptech.glide.signature.ObjectKey
import com.google.firebase.storage.StorageReference
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Lets Glide load a StorageReference as an image. Declared as a GlideModule in the manifest
 * (meta-data with the value "GlideModule"), so the loader is registered when Glide starts and
 * serves GlideHelper.getRequestManager and Glide.with alike.
 */
class GlideHelper : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(StorageReference::class.java, InputStream::class.java, StorageLoaderFactory())
    }

    private class StorageLoaderFactory : ModelLoaderFactory<StorageReference, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StorageReference, InputStream> {
            return StorageLoader()
        }

        override fun teardown() {
        }
    }

    private class StorageLoader : ModelLoader<StorageReference, InputStream> {
        override fun buildLoadData(
            model: StorageReference,
            width: Int,
            height: Int,
            options: Options
        ): ModelLoader.LoadData<InputStream> {
            // The gs:// url is the cache key.
            return ModelLoader.LoadData(ObjectKey(model.toString()), StorageFetcher(model))
        }

        override fun handles(model: StorageReference): Boolean {
            return true
        }
    }

    private class StorageFetcher(private val reference: StorageReference) : DataFetcher<InputStream> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // Glide takes the result on whichever thread it comes and moves on by itself.
            reference.getBytes(Long.MAX_VALUE)
                .addOnSuccessListener { callback.onDataReady(ByteArrayInputStream(it)) }
                .addOnFailureListener { callback.onLoadFailed(it) }
        }

        override fun cleanup() {
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.REMOTE
        }
    }

    companion object {
        @JvmStatic
        fun getRequestManager(context: Context): RequestManager {
            return Glide.with(context)
        }
    }
}
