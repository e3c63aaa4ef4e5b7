/*
 * Saved-state object that carries a map from String keys to Bundles alongside the superclass
 * state. writeToParcel appends the entry count, a string array of keys and a typed Bundle array,
 * in that order. The private Parcel constructor reads the same three items back in the same order
 * and refills the map pair by pair. CREATOR sends both createFromParcel forms to that constructor.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import c.f.g_2;
import c.l.a.a;

public class ExtendableSavedState extends a {
  public final g_2<String, Bundle> states;
  
  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    states = new g_2<>();
  }
  
  private ExtendableSavedState(Parcel source, ClassLoader loader) {
    super(source, loader);
    // Must mirror writeToParcel's order exactly: size, then keys, then Bundles. For example, two
    // entries read 2, then a two-string array, then two Bundles.
    final int size = source.readInt();
    
    final String[] keys = new String[size];
    source.readStringArray(keys);
    
    final Bundle[] states = new Bundle[size];
    source.readTypedArray(states, Bundle.CREATOR);
    
    this.states = new g_2<>(size);
    for (int i = 0; i < size; ++i) {
      this.states.put(keys[i], states[i]);
    }
  }
  
  @Override
  public String toString() {
    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + states
            + "}";
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    
    final int size = states.size();
    dest.writeInt(size);
    
    final String[] keys = new String[size];
    // This local array shadows the field, so the field is reached as this.states.
    final Bundle[] states = new Bundle[size];
    
    for (int i = 0; i < size; ++i) {
      keys[i] = this.states.b(i);
      states[i] = this.states.d(i);
    }
    dest.writeStringArray(keys);
    dest.writeTypedArray(states, 0);
  }
  
  public static final Creator<ExtendableSavedState> CREATOR =
          new ClassLoaderCreator<ExtendableSavedState>() {
            @Override
            public ExtendableSavedState[] newArray(int size) {
              return new ExtendableSavedState[size];
            }
            
            @Override
            public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
              return new ExtendableSavedState(source, loader);
            }
            
            @Override
            public ExtendableSavedState createFromParcel(Parcel source) {
              return new ExtendableSavedState(source, null);
            }
          };
}
