package com.mirotix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WaitDlg extends Thread {
    ProgressDialog progress;
    Context context;
    Looper looper;
    String title, message;

    public WaitDlg(Context context, String msg1,String msg2) {
        this.context = context;
        this.title = msg1;
        this.message =msg2;
        // 스레드를 데몬 스레드로 설정한다
        setDaemon(true);
    }
    public WaitDlg(Handler Hconntext, String msg1,String msg2){
        this.title = msg1;
        this.message =msg2;
        setDaemon(true);
    }

    public void setMessage(String pv_message)
    {
        message = pv_message;
        progress.setMessage(message);
    }
    public void run() {
        // 쓰레드를 초기화한다
        Looper.prepare();


        progress =new ProgressDialog(context);
        // 스타일을 설정한다
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 타이틀 설정
        progress.setTitle(title);
        // 메시지 설정
        progress.setMessage(message);

        // 바깥 터치로는 닫히지 않고 백버튼으로는 취소되도록
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(true);
        //프로그레스 대화상자를 화면에 출력한다
        progress.show();
        // 쓰레드의 루퍼를 멤버변수에 저장한다
        looper = Looper.myLooper();
        // 쓰레드의 루퍼를 동작시켜서
        // 루퍼가 종료될 때까지 쓰레드가 실행
        Looper.loop();
    }

    public static void stop(WaitDlg waitDlg)
    {
        waitDlg.progress.dismiss();

        try{ Thread.sleep(100); }catch (InterruptedException e){ System.out.println("예외 발생");}

        // 쓰레드를 종료한다
        waitDlg.looper.quit();
        return;
    }
}
