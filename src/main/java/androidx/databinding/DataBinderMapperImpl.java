package androidx.databinding;

/**
 * What the binding compiler generates for the app: DataBindingUtil loads this class, and it hands
 * each layout on to the app's own mapper (which adds the library adapters' mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dalnezo.makefont.DataBinderMapperImpl());
    }
}
