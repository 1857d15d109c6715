/*
 * A zzhh subclass over a sun.misc.Unsafe with the same behaviour as zzhf: double and float access
 * is mapped onto the inherited long and int accessors by converting to and from bit patterns.
 */
package com.google.android.gms.internal.auth;

import sun.misc.Unsafe;

final class zzhg extends zzhh {


  zzhg(Unsafe unsafe) {
    super(unsafe);
  }


  @Override
  public final double zza(Object target, long offset) {
    return Double.longBitsToDouble(zzj(target, offset));
  }

  @Override
  public final float zzb(Object target, long offset) {
    return Float.intBitsToFloat(zzi(target, offset));
  }

  @Override
  public final void zzc(Object target, long offset, boolean value) {
    // The static flag zzhi.zza picks which zzhi helper performs boolean writes, and zzf uses the
    // same flag to pick the helper for boolean reads.
    if (zzhi.zza) {
      zzhi.access$8200(target, offset, value);
    } else {
      zzhi.access$8900(target, offset, value);
    }
  }

  @Override
  public final void zzd(Object target, long offset, double value) {
    zzn(target, offset, Double.doubleToLongBits(value));
  }

  @Override
  public final void zze(Object target, long offset, float value) {
    zzm(target, offset, Float.floatToIntBits(value));
  }


  @Override
  public final boolean zzf(Object target, long offset) {
    if (zzhi.zza) {
      return zzhi.zzq(target, offset);
    } else {
      return zzhi.zzr(target, offset);
    }
  }

}
