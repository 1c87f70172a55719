// Stand-in for the class the databinding build step generates in the app: the root mapper
// DataBindingUtil starts from, made of the app's mapper and its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.zenberel.connectcontrol.DataBinderMapperImpl());
    }
}
