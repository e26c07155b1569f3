package android.databinding;

/**
 * Mapper that DataBindingUtil creates by this name; it adds the app's layouts (and, through their
 * dependencies, the library's adapters mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.draritro.cnpmobile2.app.DataBinderMapperImpl());
  }
}
