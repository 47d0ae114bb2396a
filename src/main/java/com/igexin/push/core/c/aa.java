/*
 * Its a() passes f.y, then the access$8500 results for f.q_2 (as text) and f.r, to h under numbers
 * 2, 1 and 20, then calls the owner's f().
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;
import com.igexin.push.core.f;

class aa extends d {
   final h a;

   aa(h owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      h instance = h.a();
      h.access$8300(instance, this.d, 2, f.y);
      h.access$8400(instance, this.d, 1, h.access$8500(this.a, String.valueOf(f.q_2)));
      h.access$8400(instance, this.d, 20, h.access$8500(this.a, f.r));
      this.a.f();
   }
}
