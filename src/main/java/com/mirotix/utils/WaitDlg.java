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

    public WaitDlg(Context context, String title,String message) {
        this.context = context;
        this.title = title;
        this.message =message;
        // 스레드를 데몬 스레드로 설정한다
        setDaemon(true);
    }
    public WaitDlg(Handler handler, String title,String message){
        this.title = title;
        this.message =message;
        setDaemon(true);
    }

    public void setMessage(String pv_message)
    {
        message = pv_message;
        // 대화상자는 그 스레드의 루퍼에서 바꾼다 (run 전이면 run이 message를 쓴다)
        if (waitShown()) {
            new Handler(looper).post(new Runnable() {
                public void run() { progress.setMessage(message); }
            });
        }
    }

    // start 뒤 run이 대화상자와 루퍼를 만들 때까지 기다린다
    private synchronized boolean waitShown() {
        while (looper == null && isAlive()) {
            try { wait(); } catch (InterruptedException e) { break; }
        }
        return looper != null;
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
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        // 쓰레드의 루퍼를 동작시켜서
        // 루퍼가 종료될 때까지 쓰레드가 실행
        Looper.loop();
    }

    public static void stop(WaitDlg waitDlg)
    {
        waitDlg.waitShown();
        waitDlg.progress.dismiss();

        try{ Thread.sleep(100); }catch (InterruptedException e){ System.out.println("예외 발생");}

        // 쓰레드를 종료한다
        waitDlg.looper.quit();
        return;
    }
}
