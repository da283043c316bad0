package app.catalog7;

import java.util.List;

// Suspension state of FavoriteDao.DefaultImpls.replace
@fy.e_2(
  c = "com.lanvinix.pressreader.android.data.database.dao.FavoriteDao$DefaultImpls",
  f = "FavoriteDao.kt",
  l = {26, 27},
  m = "replace"
)
public final class ReplaceContinuation extends fy.c_2 {
    public Object result;
    public int state;
    public FavoriteDao dao;
    public List list;

    @Override
    public final Object invokeSuspend(Object result) {
       this.result = result;
       // Sets the sign bit and keeps the low bits, e.g. state 1 becomes 0x80000001, a negative
       // int.
       this.state |= Integer.MIN_VALUE;
       return FavoriteDao.DefaultImpls.replace(null, null, this);
    }

    public ReplaceContinuation(dy.d_2 completion) {
       super(completion);
    }
}
